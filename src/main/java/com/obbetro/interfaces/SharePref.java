/*
 * Keeps the chat login in the private "AGILE_PREF" preferences file. saveCred writes the user,
 * display name and password in one synchronous commit, getCred reads them back, and isLoggedIn
 * checks for a stored user.
 */
package com.obbetro.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {
    public final static String LOGGED_USER = "logged_user";
    public final static String LOGGED_PASS = "logged_pass";
    public final static String LOGGED_NAME = "logged_name";
    public final static String IS_LOGGED_IN = "is_logged_in";
    Context context;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public SharePref(Context context){
        this.context = context;
        // Mode 0 is MODE_PRIVATE. One editor is kept for the life of the object and reused by
        // every save.
        sp = context.getSharedPreferences("AGILE_PREF", 0);
        editor = sp.edit();
    }
    public void saveCred(String username, String name, String password){
        editor.putString(LOGGED_USER, username);
        editor.putString(LOGGED_NAME, name);
        editor.putString(LOGGED_PASS, password);
        editor.commit();
    }

    public String[] getCred(){
        // The order is user, password, name, which differs from saveCred's argument order; a
        // missing key comes back as an empty string.
        return new String[]{sp.getString(LOGGED_USER, ""), sp.getString(LOGGED_PASS, ""), sp.getString(LOGGED_NAME, "")};
    }

    public boolean isLoggedIn(){
        // Only the user key counts, so a saved empty user name reads as logged out.
        if (sp.getString(LOGGED_USER, "").equals("")){
            return false;
        } else {
            return true;
        }
    }
}
