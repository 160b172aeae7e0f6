// Stand-in for the SIP SDK's account store: the "accounts" table of a local SQLite file (sip_accounts.db), reached
// with content-provider style calls on SipProfile.ACCOUNT_URI, or on ACCOUNT_ID_URI_BASE/<id> for one row.
package org.welrivel.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.welrivel.api.SipProfile;

public class DBProvider {

    private static final String TABLE = "accounts";

    public static final String[] ACCOUNT_FULL_PROJECTION = {"id", "active", "wizard", "display_name", "transport",
            "acc_id", "reg_uri", "proxies", "allow_contact_rewrite", "contact_rewrite_method", "realm", "username",
            "data", "scheme", "datatype", "reg_timeout", "use_rfc5626", "use_srtp"};

    private final SQLiteOpenHelper helper;

    public DBProvider(Context context) {
        helper = new SQLiteOpenHelper(context, "sip_accounts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, active INTEGER,"
                        + " wizard TEXT, display_name TEXT, transport INTEGER, acc_id TEXT, reg_uri TEXT, proxies TEXT,"
                        + " allow_contact_rewrite INTEGER, contact_rewrite_method INTEGER, realm TEXT, username TEXT,"
                        + " data TEXT, scheme TEXT, datatype INTEGER, reg_timeout INTEGER, use_rfc5626 INTEGER,"
                        + " use_srtp INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    /** Gives the new row's uri, ending in its id. */
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return ContentUris.withAppendedId(SipProfile.ACCOUNT_ID_URI_BASE, id);
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
    }

    /** A uri with a row id adds "id=?" to the selection. */
    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > SipProfile.ACCOUNT_URI.getPathSegments().size();
    }
}
