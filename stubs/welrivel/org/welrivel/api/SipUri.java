// Stand-in for the SIP SDK's SIP URI helpers: escaping the user part of a URI and taking the plain number back out
// of a contact such as "Ann" <sip:523001@host>.
package org.welrivel.api;

import android.net.Uri;

import java.nio.charset.StandardCharsets;

public class SipUri {

    /** Characters that RFC 3261 allows unescaped in a user part. */
    private static final String USER_CHARS = "-_.!~*'()&=+$,;?/";

    public static String encodeUser(String user) {
        StringBuilder sb = new StringBuilder();
        for (byte b : user.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || USER_CHARS.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /** The unescaped user part: "523001" from "Ann" <sip:523001@host>, sip:523001@host or 523001. */
    public static String getSipNumberSimpleContact(String contact) {
        String s = contact.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) {
            int gt = s.indexOf('>', lt);
            s = s.substring(lt + 1, gt < 0 ? s.length() : gt);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        } else if (s.startsWith("sips:")) {
            s = s.substring(5);
        }
        int at = s.indexOf('@');
        return Uri.decode(at < 0 ? s : s.substring(0, at));
    }
}
