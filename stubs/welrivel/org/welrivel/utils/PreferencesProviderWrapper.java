// Stand-in for the SIP SDK's settings access used by the SIP service: it reads and writes the same store as
// PreferencesWrapper (the "sip_config" SharedPreferences file), so values written by either are seen by both.
package org.welrivel.utils;

import android.content.Context;

import java.util.Map;

public class PreferencesProviderWrapper {

    private final PreferencesWrapper prefs;

    public PreferencesProviderWrapper(Context context) {
        prefs = new PreferencesWrapper(context);
    }

    public String getPreferenceStringValue(String key) {
        return prefs.getPreferenceStringValue(key);
    }

    /** The stored text, else the given default. */
    public String getPreferenceStringValue(String key, String defaultValue) {
        String value = prefs.getPreferenceStringValue(key);
        return value == null ? defaultValue : value;
    }

    public int getPreferenceIntegerValue(String key) {
        return prefs.getPreferenceIntegerValue(key);
    }

    public boolean getPreferenceBooleanValue(String key) {
        return prefs.getPreferenceBooleanValue(key);
    }

    /** The stored value, else the given default. */
    public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
        if (prefs.getPreferenceStringValue(key) == null) {
            return defaultValue;
        }
        return prefs.getPreferenceBooleanValue(key);
    }

    public void setPreferenceStringValue(String key, String value) {
        prefs.setPreferenceStringValue(key, value);
    }

    /** Writes every default and marks the service as set up, so later starts keep what was changed. */
    public void resetAllDefaultValues() {
        for (Map.Entry<String, String> e : PreferencesWrapper.STRING_PREFS.entrySet()) {
            prefs.setPreferenceStringValue(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, Boolean> e : PreferencesWrapper.BOOLEAN_PREFS.entrySet()) {
            prefs.setPreferenceBooleanValue(e.getKey(), e.getValue());
        }
        prefs.setPreferenceBooleanValue("has_already_setup_service", true);
        prefs.endEditing();
    }
}
