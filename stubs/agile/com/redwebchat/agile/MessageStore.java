// Stand-in for the chat SDK's local message store: the SQLite file AgileData.db in the app's
// databases folder, /data/data/<package>/databases/AgileData.db, the path that LoginActivity
// copies. One table, one row per message and account.
package com.redwebchat.agile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.redwebchat.agile.objs.AgileMessage;
import com.redwebchat.agile.objs.AgileUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MessageStore {

    static final String NAME = "AgileData.db";

    private static final String CREATE = "CREATE TABLE IF NOT EXISTS messages ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "owner TEXT NOT NULL, "          // the account this copy belongs to
            + "peer TEXT NOT NULL, "           // the other account of the conversation
            + "peer_name TEXT, "
            + "msg_id TEXT NOT NULL, "
            + "from_user TEXT, from_name TEXT, to_user TEXT, "
            + "usertype INTEGER, mediatype INTEGER, subject TEXT, body TEXT, "
            + "download_url TEXT, thumb TEXT, filename TEXT, filepath TEXT, "
            + "sent_datetime TEXT, delivered_datetime TEXT, read_datetime TEXT, "
            + "created_date TEXT, is_create TEXT, "
            + "UNIQUE (owner, msg_id))";

    private final File file;
    private SQLiteDatabase db;

    MessageStore(Context context) {
        File dir = new File(Environment.getDataDirectory(), "data/" + context.getPackageName() + "/databases");
        if (dir.isDirectory() || dir.mkdirs()) {
            file = new File(dir, NAME);
        } else {
            file = context.getDatabasePath(NAME);
            file.getParentFile().mkdirs();
        }
    }

    private synchronized SQLiteDatabase db() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL(CREATE);
        }
        return db;
    }

    /** Inserts the message for owner, or updates the row with the same id (a resend). */
    synchronized void save(String owner, String peer, String peerName, AgileMessage m) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("peer", peer);
        v.put("peer_name", peerName);
        v.put("msg_id", m.getId());
        v.put("from_user", m.getFrom());
        v.put("from_name", m.getFromName());
        v.put("to_user", m.getTo());
        v.put("usertype", m.getUsertype());
        v.put("mediatype", m.getMediatype());
        v.put("subject", m.getSubject());
        v.put("body", m.getMessageBody());
        v.put("download_url", m.getDownloadUrl());
        v.put("thumb", m.getEncodedThumbnail());
        v.put("filename", m.getFilename());
        v.put("filepath", m.getFilePath());
        v.put("sent_datetime", m.getSentDatetime());
        v.put("delivered_datetime", m.getDeliveredtDatetime());
        v.put("read_datetime", m.getReadDatetime());
        v.put("created_date", m.getCreatedDate());
        if (db().update("messages", v, "owner=? AND msg_id=?", new String[]{owner, m.getId()}) == 0) {
            Cursor c = db().rawQuery("SELECT COUNT(*) FROM messages WHERE owner=? AND peer=? AND created_date=?",
                    new String[]{owner, peer, m.getCreatedDate()});
            c.moveToFirst();
            m.setIsCreate(c.getInt(0) == 0 ? "0" : "1");
            c.close();
            v.put("is_create", m.getIsCreate());
            db().insert("messages", null, v);
        }
    }

    synchronized AgileMessage get(String owner, String id) {
        List<AgileMessage> l = query("owner=? AND msg_id=?", new String[]{owner, id}, null);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Sets one datetime column ("sent_datetime", "delivered_datetime" or "read_datetime") and returns the message. */
    synchronized AgileMessage stamp(String owner, String id, String column, String datetime) {
        ContentValues v = new ContentValues();
        v.put(column, datetime);
        db().update("messages", v, "owner=? AND msg_id=?", new String[]{owner, id});
        return get(owner, id);
    }

    /** The received messages from peer that are not read yet. */
    synchronized List<AgileMessage> unread(String owner, String peer) {
        return query("owner=? AND peer=? AND usertype<>0 AND read_datetime=''", new String[]{owner, peer}, "_id");
    }

    /** The conversation, oldest first; isCreate is "0" on the first message of each day. */
    synchronized List<AgileMessage> history(String owner, String peer) {
        List<AgileMessage> l = query("owner=? AND peer=?", new String[]{owner, peer}, "_id");
        String day = null;
        for (AgileMessage m : l) {
            m.setIsCreate(m.getCreatedDate().equals(day) ? "1" : "0");
            day = m.getCreatedDate();
        }
        return l;
    }

    /** One AgileUser per conversation, latest first, with its last message and unread count. */
    synchronized List<AgileUser> recent(String owner) {
        List<AgileUser> users = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT peer, MAX(_id), "
                + "SUM(CASE WHEN usertype<>0 AND read_datetime='' THEN 1 ELSE 0 END), "
                + "(SELECT p.peer_name FROM messages p WHERE p.owner=m.owner AND p.peer=m.peer "
                + "AND p.peer_name IS NOT NULL AND p.peer_name<>'' ORDER BY p._id DESC LIMIT 1) "
                + "FROM messages m WHERE owner=? GROUP BY peer ORDER BY MAX(_id) DESC", new String[]{owner});
        while (c.moveToNext()) {
            AgileUser u = new AgileUser();
            u.setEmail(c.getString(0));
            u.setName(c.isNull(3) ? "" : c.getString(3));
            u.setUnreadCount("" + c.getInt(2));
            u.setLastMessage(query("_id=?", new String[]{"" + c.getLong(1)}, null).get(0));
            users.add(u);
        }
        c.close();
        return users;
    }

    synchronized void deleteChat(String owner, String peer) {
        db().delete("messages", "owner=? AND peer=?", new String[]{owner, peer});
    }

    synchronized void deleteMessage(String owner, String id) {
        db().delete("messages", "owner=? AND msg_id=?", new String[]{owner, id});
    }

    private List<AgileMessage> query(String where, String[] args, String order) {
        List<AgileMessage> l = new ArrayList<>();
        Cursor c = db().query("messages", null, where, args, null, null, order);
        while (c.moveToNext()) {
            AgileMessage m = new AgileMessage();
            m.setId(text(c, "msg_id"));
            m.setFrom(text(c, "from_user"));
            m.setFromName(text(c, "from_name"));
            m.setTo(text(c, "to_user"));
            m.setUsertype(c.getInt(c.getColumnIndexOrThrow("usertype")));
            m.setMediatype(c.getInt(c.getColumnIndexOrThrow("mediatype")));
            m.setSubject(text(c, "subject"));
            m.setMessageBody(text(c, "body"));
            m.setDownloadUrl(text(c, "download_url"));
            m.setEncodedThumbnail(text(c, "thumb"));
            m.setFilename(text(c, "filename"));
            m.setFilePath(text(c, "filepath"));
            m.setSentDatetime(text(c, "sent_datetime"));
            m.setDeliveredtDatetime(text(c, "delivered_datetime"));
            m.setReadDatetime(text(c, "read_datetime"));
            m.setCreatedDate(text(c, "created_date"));
            m.setIsCreate(text(c, "is_create"));
            l.add(m);
        }
        c.close();
        return l;
    }

    private static String text(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        return c.isNull(i) ? null : c.getString(i);
    }
}
