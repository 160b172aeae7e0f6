// Stand-in for the SIP SDK's network kinds: each names the two preference keys (incoming and outgoing calls) that
// say whether calls may use it.
package org.welrivel.utils.network;

public enum NetworkType {

    WIFI("wifi"), MOBILE_3G("3g"), MOBILE_EDGE("edge"), OTHER("other");

    private final String key;

    NetworkType(String key) {
        this.key = key;
    }

    public String getInParamName() {
        return "use_" + key + "_in";
    }

    public String getOutParamNamem() {
        return "use_" + key + "_out";
    }
}
