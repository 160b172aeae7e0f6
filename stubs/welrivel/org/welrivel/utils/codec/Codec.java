// Stand-in for the SIP SDK's list of audio codecs: the RTP payload names (RFC 3551) whose priorities the
// configuration stores.
package org.welrivel.utils.codec;

public enum Codec {

    PCMU("PCMU/8000/1"), PCMA("PCMA/8000/1"), G722("G722/16000/1"), GSM("GSM/8000/1");

    private final String name;

    Codec(String name) {
        this.name = name;
    }

    /** The key under which the configuration keeps this codec's priority. */
    public String getName() {
        return name;
    }
}
