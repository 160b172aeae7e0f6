package com.obbetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static string store in the "AppPrefs" preferences file. Its callers pass no Context, so it
 * opens the file through the running application, found through ActivityThread.
 */
public class SharedPreferenceHelper {
    private static final String PREF_NAME = "AppPrefs";

    public static void save(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    private static SharedPreferences getPreferences() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(PREF_NAME, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
