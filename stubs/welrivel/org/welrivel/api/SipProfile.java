// Stand-in for the SIP SDK's account record: one row of DBProvider's "accounts" table, with the column names as
// field names. The list of proxies is kept in one column, joined by "|".
package org.welrivel.api;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.welrivel.sdk.AbtoApplication;

public class SipProfile {

    public static final Uri ACCOUNT_URI = Uri.parse("content://org.welrivel.db/accounts");
    /** Followed by a row id, it names one account. */
    public static final Uri ACCOUNT_ID_URI_BASE = ACCOUNT_URI;

    public long id = -1;
    public boolean active;
    public String wizard;
    public String display_name;
    public int transport;
    public String acc_id;
    public String reg_uri;
    public String[] proxies;
    public boolean allow_contact_rewrite;
    public int contact_rewrite_method;
    public String realm;
    public String username;
    /** The password. */
    public String data;
    public String scheme;
    public int datatype;
    public int reg_timeout;
    public boolean use_rfc5626;
    public int use_srtp;

    public SipProfile() {
    }

    /** Reads the columns the cursor has; the others keep their defaults. */
    public SipProfile(Cursor c) {
        id = getLong(c, "id", id);
        active = getLong(c, "active", 0) != 0;
        wizard = getString(c, "wizard");
        display_name = getString(c, "display_name");
        transport = (int) getLong(c, "transport", 0);
        acc_id = getString(c, "acc_id");
        reg_uri = getString(c, "reg_uri");
        String p = getString(c, "proxies");
        proxies = TextUtils.isEmpty(p) ? null : p.split("\\|");
        allow_contact_rewrite = getLong(c, "allow_contact_rewrite", 0) != 0;
        contact_rewrite_method = (int) getLong(c, "contact_rewrite_method", 0);
        realm = getString(c, "realm");
        username = getString(c, "username");
        data = getString(c, "data");
        scheme = getString(c, "scheme");
        datatype = (int) getLong(c, "datatype", 0);
        reg_timeout = (int) getLong(c, "reg_timeout", 0);
        use_rfc5626 = getLong(c, "use_rfc5626", 0) != 0;
        use_srtp = (int) getLong(c, "use_srtp", 0);
    }

    private static long getLong(Cursor c, String column, long otherwise) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? otherwise : c.getLong(i);
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    /** Every column but the row id, which the table gives. */
    public ContentValues getDbContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("active", active ? 1 : 0);
        cv.put("wizard", wizard);
        cv.put("display_name", display_name);
        cv.put("transport", transport);
        cv.put("acc_id", acc_id);
        cv.put("reg_uri", reg_uri);
        cv.put("proxies", proxies == null ? null : TextUtils.join("|", proxies));
        cv.put("allow_contact_rewrite", allow_contact_rewrite ? 1 : 0);
        cv.put("contact_rewrite_method", contact_rewrite_method);
        cv.put("realm", realm);
        cv.put("username", username);
        cv.put("data", data);
        cv.put("scheme", scheme);
        cv.put("datatype", datatype);
        cv.put("reg_timeout", reg_timeout);
        cv.put("use_rfc5626", use_rfc5626 ? 1 : 0);
        cv.put("use_srtp", use_srtp);
        return cv;
    }

    /** The account with that row id, or null. */
    public static SipProfile getProfileFromDbId(Context ctx, long id, String[] projection) {
        Cursor c = ((AbtoApplication) ctx.getApplicationContext()).getContentProvider()
                .query(ContentUris.withAppendedId(ACCOUNT_ID_URI_BASE, id), projection, null, null, null);
        try {
            return c.moveToFirst() ? new SipProfile(c) : null;
        } finally {
            c.close();
        }
    }
}
