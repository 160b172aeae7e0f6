// Stand-in for the SIP SDK's configuration keys: the preference keys that hold the codec band ("nb" narrowband or
// "wb" wideband) to use on each kind of network.
package org.welrivel.api;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

public class SipConfigManager {

    public static final String BAND_FOR_WIFI = "band_for_wifi";
    public static final String BAND_FOR_3G = "band_for_3g";
    public static final String BAND_FOR_EDGE = "band_for_edge";

    /** Wi-Fi, Ethernet and other non-mobile networks share one key; 2G mobile networks have their own. */
    public static String getBandTypeKey(int networkType, int networkSubtype) {
        if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return BAND_FOR_WIFI;
        }
        switch (networkSubtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return BAND_FOR_EDGE;
            default:
                return BAND_FOR_3G;
        }
    }
}
