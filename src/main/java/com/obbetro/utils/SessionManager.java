package com.obbetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user, the chat token and URL and the chosen city in the "ObbetroSession"
 * preferences file, opened in mode 0 (private to the app). Getters give null for values never
 * stored.
 */
public class SessionManager {
    private static final String PREF_NAME = "ObbetroSession";

    public static final String KEY_TOKEN = "token";
    public static final String KEY_C_URL = "c_url";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_SIP_ID = "sipId";
    public static final String KEY_SIP_PASS = "sipPass";
    public static final String KEY_PROFILE_PIC = "profilePic";
    public static final String KEY_LOGGED_IN = "isLoggedIn";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_CITY_ID = "cityId";
    public static final String KEY_CITY_NAME = "cityName";
    public static final String KEY_RADIO_ID = "radioId";

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    /**
     * The chat token and URL, as given by the native library.
     */
    public void setTokenURL(String token, String url) {
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_C_URL, url);
        editor.commit();
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, null);
    }

    public String getC_URL() {
        return pref.getString(KEY_C_URL, null);
    }

    public void setUserDetails(String userId, String email, String userName, String sipId,
                               String sipPass, String profilePic) {
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_USER_NAME, userName);
        editor.putString(KEY_SIP_ID, sipId);
        editor.putString(KEY_SIP_PASS, sipPass);
        editor.putString(KEY_PROFILE_PIC, profilePic);
        editor.commit();
    }

    /**
     * Null or "" means no user is logged in.
     */
    public String getUserId() {
        return pref.getString(KEY_USER_ID, null);
    }

    public String getUserName() {
        return pref.getString(KEY_USER_NAME, null);
    }

    public String getProfilePic() {
        return pref.getString(KEY_PROFILE_PIC, null);
    }

    public String getSipPass() {
        return pref.getString(KEY_SIP_PASS, null);
    }

    public String getRadioId() {
        return pref.getString(KEY_RADIO_ID, null);
    }

    public void setUserLoggedIn(boolean loggedIn) {
        editor.putBoolean(KEY_LOGGED_IN, loggedIn);
        editor.commit();
    }

    public void setPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    /**
     * Replaces the picture URL stored by setUserDetails.
     */
    public void setUserProfilePic(String profilePic) {
        editor.putString(KEY_PROFILE_PIC, profilePic);
        editor.commit();
    }

    /**
     * Replaces the name stored by setUserDetails, after a name change that the server took.
     */
    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }

    public void setCityId(String cityId) {
        editor.putString(KEY_CITY_ID, cityId);
        editor.commit();
    }

    public void setCityName(String cityName) {
        editor.putString(KEY_CITY_NAME, cityName);
        editor.commit();
    }
}
