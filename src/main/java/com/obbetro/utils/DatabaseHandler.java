package com.obbetro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbetro.model.ChatListModel;
import com.obbetro.model.InfoDetails;
import com.obbetro.model.SingleCallMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's own local store in "LocalData.db": the contacts found on the server, the call log,
 * the dashboard slides and the user's saved statuses. Lists come back in the order rows were
 * stored, except the call log, which is newest first. Values always go in as SQL parameters.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "LocalData.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_CALL_HISTORY = "call_history";
    private static final String TABLE_SLIDES = "dashboard_slides";
    private static final String TABLE_STATUS = "status_messages";

    private static final String KEY_ID = "_id";
    // contacts
    private static final String KEY_CHAT_ID = "chat_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile_num";
    private static final String KEY_PIC = "profile_pic";
    private static final String KEY_STATUS = "status";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_SIP_ID = "sipid";
    // call_history
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_FRIEND_ID = "friend_id";
    private static final String KEY_CALL_TYPE = "call_type";
    private static final String KEY_CALL_PHONE = "call_phone";
    // dashboard_slides
    private static final String KEY_IMAGE = "image";

    private static final String[] CONTACT_COLUMNS = {KEY_CHAT_ID, KEY_NAME, KEY_EMAIL, KEY_MOBILE,
            KEY_PIC, KEY_STATUS, KEY_MESSAGE, KEY_MD5, KEY_SIP_ID};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_CHAT_ID + " TEXT, " + KEY_NAME + " TEXT, " + KEY_EMAIL + " TEXT, " + KEY_MOBILE + " TEXT, "
                + KEY_PIC + " TEXT, " + KEY_STATUS + " TEXT, " + KEY_MESSAGE + " TEXT, " + KEY_MD5 + " TEXT, "
                + KEY_SIP_ID + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CALL_HISTORY + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TIMESTAMP + " TEXT, " + KEY_FRIEND_ID + " TEXT, " + KEY_CALL_TYPE + " TEXT, "
                + KEY_CALL_PHONE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_SLIDES + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_IMAGE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_STATUS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_STATUS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SLIDES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS);
        onCreate(db);
    }

    // ---------------- contacts ----------------

    public void insetContacts(ChatListModel model) {
        ContentValues values = new ContentValues();
        values.put(KEY_CHAT_ID, model.getChatId());
        values.put(KEY_NAME, model.getChatName());
        values.put(KEY_EMAIL, model.getChatMail());
        values.put(KEY_MOBILE, model.getChatMobileNo());
        values.put(KEY_PIC, model.getChatPic());
        values.put(KEY_STATUS, model.getChatStatus());
        values.put(KEY_MESSAGE, model.getChaMessage());
        values.put(KEY_MD5, model.getChatMd5());
        values.put(KEY_SIP_ID, model.getChatSipId());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_CONTACTS, null, values);
        db.close();
    }

    public void deleteContacts() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CONTACTS, null, null);
        db.close();
    }

    /**
     * All stored contacts in getChatListModels(); the list is empty, not null, when there are none.
     */
    public InfoDetails getContacts() {
        InfoDetails infoDetails = new InfoDetails();
        infoDetails.setChatListModels(queryContacts(null, null));
        return infoDetails;
    }

    /**
     * The contacts whose chat id (the friend's user id) is userId. Empty when none is stored.
     */
    public ArrayList<ChatListModel> getMd5(String userId) {
        return queryContacts(KEY_CHAT_ID + " = ?", new String[]{userId});
    }

    /**
     * The mobile number of the contact with this chat id, or null when none is stored.
     */
    public String getSipPhoneNo(String friendId) {
        String phone = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_MOBILE}, KEY_CHAT_ID + " = ?",
                new String[]{friendId}, null, null, KEY_ID, "1");
        if (cursor.moveToFirst())
            phone = cursor.getString(0);
        cursor.close();
        db.close();
        return phone;
    }

    private ArrayList<ChatListModel> queryContacts(String selection, String[] args) {
        ArrayList<ChatListModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, CONTACT_COLUMNS, selection, args, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            ChatListModel model = new ChatListModel();
            model.setChatId(cursor.getString(0));
            model.setChatName(cursor.getString(1));
            model.setChatMail(cursor.getString(2));
            model.setChatMobileNo(cursor.getString(3));
            model.setChatPic(cursor.getString(4));
            model.setChatStatus(cursor.getString(5));
            model.setChatMessage(cursor.getString(6));
            model.setChatMd5(cursor.getString(7));
            model.setChatSipId(cursor.getString(8));
            list.add(model);
        }
        cursor.close();
        db.close();
        return list;
    }

    // ---------------- call history ----------------

    public void insertCallHistory(SingleCallMessage message) {
        ContentValues values = new ContentValues();
        values.put(KEY_TIMESTAMP, message.getTimestamp());
        values.put(KEY_FRIEND_ID, message.getFriendId());
        values.put(KEY_CALL_TYPE, message.getCalltype());
        values.put(KEY_CALL_PHONE, message.getCallPhone());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_CALL_HISTORY, null, values);
        db.close();
    }

    /**
     * The call log, newest call first.
     */
    public ArrayList<SingleCallMessage> getCallHistory() {
        ArrayList<SingleCallMessage> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CALL_HISTORY, new String[]{KEY_TIMESTAMP, KEY_FRIEND_ID,
                KEY_CALL_TYPE, KEY_CALL_PHONE}, null, null, null, null, KEY_ID + " DESC");
        while (cursor.moveToNext()) {
            list.add(new SingleCallMessage(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        db.close();
        return list;
    }

    // ---------------- dashboard slides ----------------

    public void insertDashBoardSlide(String imageName) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE, imageName);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_SLIDES, null, values);
        db.close();
    }

    public void deleteSlider() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_SLIDES, null, null);
        db.close();
    }

    /**
     * The stored slides in getChatListModels(): each entry's chatPic holds the image name and its
     * chatId the row id. The list is empty, not null, when there are none.
     */
    public InfoDetails getDashBoardSlide() {
        List<ChatListModel> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_SLIDES, new String[]{KEY_ID, KEY_IMAGE}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            ChatListModel model = new ChatListModel();
            model.setChatId(cursor.getString(0));
            model.setChatPic(cursor.getString(1));
            list.add(model);
        }
        cursor.close();
        db.close();
        InfoDetails infoDetails = new InfoDetails();
        infoDetails.setChatListModels(list);
        return infoDetails;
    }

    // ---------------- statuses ----------------

    public void setStatus(String status) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_STATUS, null, values);
        db.close();
    }

    /**
     * The saved statuses, oldest first, each under the key "status"; the last one is the current
     * status.
     */
    public ArrayList<HashMap<String, String>> getStatus() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_STATUS, new String[]{KEY_STATUS}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("status", cursor.getString(0));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }
}
