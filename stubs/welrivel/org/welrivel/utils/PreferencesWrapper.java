// Stand-in for the SIP SDK's settings store: every setting is kept as text in one SharedPreferences file
// ("sip_config"), which PreferencesProviderWrapper reads and writes too. Reads fall back to the defaults below.
package org.welrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.welrivel.api.SipConfigManager;
import org.welrivel.utils.network.NetworkType;

import java.util.HashMap;
import java.util.Map;

public class PreferencesWrapper {

    static final String FILE = "sip_config";

    /** Defaults of the text (and number) settings. */
    public static final Map<String, String> STRING_PREFS = new HashMap<>();
    /** Defaults of the on/off settings. */
    public static final Map<String, Boolean> BOOLEAN_PREFS = new HashMap<>();

    static {
        STRING_PREFS.put("network_udp_transport_port", "5060");
        STRING_PREFS.put("network_tcp_transport_port", "5060");
        STRING_PREFS.put("signaling_transport", "1");
        STRING_PREFS.put("use_srtp", "0");
        STRING_PREFS.put("log_level", "1");
        STRING_PREFS.put("tsx_btd_timeout", "-1");
        STRING_PREFS.put("tsx_ctd_timeout", "-1");
        STRING_PREFS.put("tsx_rtd_timeout", "-1");
        STRING_PREFS.put("use_native_ringback_tone", "0");
        STRING_PREFS.put("ringtone", "");
        STRING_PREFS.put("stun_server", "");
        STRING_PREFS.put("turn_server", "");
        STRING_PREFS.put("turn_username", "");
        STRING_PREFS.put("turn_password", "");
        STRING_PREFS.put("user_agent", "");
        STRING_PREFS.put(SipConfigManager.BAND_FOR_WIFI, "wb");
        STRING_PREFS.put(SipConfigManager.BAND_FOR_3G, "wb");
        STRING_PREFS.put(SipConfigManager.BAND_FOR_EDGE, "nb");

        BOOLEAN_PREFS.put("enable_ice", false);
        BOOLEAN_PREFS.put("enable_stun", false);
        BOOLEAN_PREFS.put("enable_turn", false);
        BOOLEAN_PREFS.put("enable_ringtone", true);
        BOOLEAN_PREFS.put("use_video", false);
        for (NetworkType type : NetworkType.values()) {
            BOOLEAN_PREFS.put(type.getInParamName(), true);
            BOOLEAN_PREFS.put(type.getOutParamNamem(), true);
        }
    }

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    public PreferencesWrapper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /** The stored text, else the default, else null. */
    public String getPreferenceStringValue(String key) {
        return prefs.getString(key, STRING_PREFS.get(key));
    }

    /** The stored text read as a number; -1 when it is not one. */
    public int getPreferenceIntegerValue(String key) {
        try {
            return Integer.parseInt(getPreferenceStringValue(key));
        } catch (NumberFormatException e) {
            Log.w("PreferencesWrapper", "Not a number under " + key);
            return -1;
        }
    }

    /** "true" and "1" are on; a setting never stored takes its default, else off. */
    public boolean getPreferenceBooleanValue(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return BOOLEAN_PREFS.containsKey(key) && BOOLEAN_PREFS.get(key);
        }
        return value.equals("true") || value.equals("1");
    }

    public void setPreferenceStringValue(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        editor.putString(key, String.valueOf(value)).apply();
    }

    public short getCodecPriority(String codecName, String codecType, String defaultValue) {
        return Short.parseShort(prefs.getString(codecKey(codecName, codecType), defaultValue));
    }

    public void setCodecPriority(String codecName, String bandwidth, String priority) {
        setPreferenceStringValue(codecKey(codecName, bandwidth), priority);
    }

    private static String codecKey(String codecName, String band) {
        return "codec_" + codecName + "_" + band.toLowerCase();
    }

    public String[] getVideoCodecList() {
        return new String[]{"H264", "VP8"};
    }

    /** Writes what was set to the file before returning. */
    public void endEditing() {
        editor.commit();
    }
}
