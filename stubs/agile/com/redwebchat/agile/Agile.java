// Stand-in for the chat SDK's entry point: a process-wide singleton that logs in to the chat
// server given to initialize(), sends messages, receipts and typing state to it over HTTP (JSON
// POSTs to <url>/login, /send, /receipts, /typing), polls <url>/poll every second while logged in,
// keeps every message in the local AgileData.db (MessageStore), and hands incoming events to the
// running AgileListenerService on the main thread.
package com.redwebchat.agile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.redwebchat.agile.error.AgileLoginError;
import com.redwebchat.agile.events.AgileAuthenticationListener;
import com.redwebchat.agile.objs.AgileMessage;
import com.redwebchat.agile.objs.AgileUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Agile {

    private static final String TAG = "Agile";
    private static final Agile instance = new Agile();

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "agile-send");
        t.setDaemon(true);
        return t;
    });

    private Context context;
    private MessageStore store;
    private String token;
    private String url;

    private volatile boolean loggedIn;
    private volatile String session;
    private volatile String user;
    private volatile String name;
    private volatile boolean connected;
    /** Chat account -> display name of the accounts the server listed at login. */
    private final Map<String, String> roster = new HashMap<>();

    private interface Event {
        void deliver(AgileListenerService service);
    }

    private Agile() {
    }

    public static Agile getInstance() {
        return instance;
    }

    /** Keeps the app token and chat server URL, opens AgileData.db and reports the connection. */
    public void initialize(Context context, String token, String cURL) {
        this.context = context.getApplicationContext();
        this.token = token;
        this.url = cURL;
        store(this.context);
        connected = true;
        fire(AgileListenerService::onAgileConnected);
    }

    /** Logs in as username ("<mobile>_<userId>"); the listener is called on the main thread. */
    public void login(final String username, final String password, final AgileAuthenticationListener listener) {
        if (url == null) {
            postLoginFailed(listener);
            return;
        }
        sender.execute(() -> {
            try {
                JSONObject req = new JSONObject();
                req.put("user", username);
                req.put("password", password);
                req.put("token", token);
                Reply r = call("login", req);
                if (r.code != 200) {
                    postLoginFailed(listener);
                    return;
                }
                final AgileUser me = user(r.body.getJSONObject("user"));
                final List<AgileUser> friends = new ArrayList<>();
                JSONArray a = r.body.getJSONArray("friends");
                synchronized (roster) {
                    roster.clear();
                    for (int i = 0; i < a.length(); i++) {
                        AgileUser f = user(a.getJSONObject(i));
                        roster.put(f.getEmail(), f.getName());
                        friends.add(f);
                    }
                }
                user = me.getEmail();
                name = me.getName();
                session = r.body.getString("session");
                loggedIn = true;
                startPolling(session);
                new Handler(Looper.getMainLooper()).post(() -> listener.onLoginSuccess(me, friends));
            } catch (IOException | JSONException e) {
                postLoginFailed(listener);
            }
        });
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Sends a message from the logged-in account to message.getTo(). The message is stored at once
     * with an empty sent datetime; onMessageSentSuccessfully follows when the server took it, and
     * onMessageSendFailed when it did not (or when no account is logged in). A message with a known
     * id is sent again (a retry).
     */
    public void sendMessage(Context context, final AgileMessage message) {
        if (!loggedIn) {
            fire(service -> service.onMessageSendFailed(message));
            return;
        }
        final String me = user;
        if (message.getId() == null) message.setId(UUID.randomUUID().toString());
        message.setFrom(me);
        message.setFromName(name);
        message.setUsertype(0);
        message.setSentDatetime("");
        message.setDeliveredtDatetime("");
        message.setReadDatetime("");
        message.setCreatedDate(today());
        final String peerName;
        synchronized (roster) {
            peerName = roster.get(message.getTo());
        }
        store(context).save(me, message.getTo(), peerName, message);
        final String s = session;
        sender.execute(() -> {
            try {
                JSONObject req = new JSONObject();
                req.put("session", s);
                req.put("message", toJson(message));
                Reply r = call("send", req);
                if (r.code == 200) {
                    final AgileMessage sent = store.stamp(me, message.getId(), "sent_datetime", r.body.getString("sentDatetime"));
                    fire(service -> service.onMessageSentSuccessfully(sent));
                    return;
                }
                Log.w(TAG, "send failed: HTTP " + r.code + " " + r.body);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "send failed: " + e);
            }
            fire(service -> service.onMessageSendFailed(message));
        });
    }

    /** Tells friend that the logged-in user started typing. */
    public void startTyping(String friend) {
        typing(friend, true);
    }

    /** Tells friend that the logged-in user stopped typing. */
    public void stopTyping(String friend) {
        typing(friend, false);
    }

    /**
     * Marks every unread message from friend in username's conversation as read, and sends a read
     * receipt for each to the sender (who gets onMessageRead).
     */
    public void markAsRead(Context context, String username, final String friend) {
        final String now = now();
        for (final AgileMessage m : store(context).unread(username, friend)) {
            store.stamp(username, m.getId(), "read_datetime", now);
            receipt("read", m.getId(), friend);
        }
    }

    /** The conversation of username with friend, oldest first. */
    public List<AgileMessage> getChatHistory(Context context, String username, String friend) {
        return store(context).history(username, friend);
    }

    /** username's conversations, latest first (a new, changeable list). */
    public List<AgileUser> getRecentChats(Context context, String username) {
        return store(context).recent(username);
    }

    /** Deletes the whole conversation of account "to" (the own account) with "from" (the friend). */
    public void deleteChat(Context context, String to, String from) {
        store(context).deleteChat(to, from);
    }

    /** Deletes one message from the local store. */
    public void deleteMessage(Context context, AgileMessage message) {
        String owner = message.getUsertype() == 0 ? message.getFrom() : message.getTo();
        store(context).deleteMessage(owner, message.getId());
    }

    // ---- polling and events ----

    private void startPolling(final String mySession) {
        Thread t = new Thread(() -> {
            while (loggedIn && mySession.equals(session)) {
                try {
                    JSONObject req = new JSONObject();
                    req.put("session", mySession);
                    Reply r = call("poll", req);
                    if (r.code == 401) {
                        if (mySession.equals(session)) {
                            loggedIn = false;
                            fire(AgileListenerService::onAgileDisConnected);
                        }
                        return;
                    }
                    if (!connected) {
                        connected = true;
                        fire(AgileListenerService::onAgileConnected);
                    }
                    JSONArray events = r.body.optJSONArray("events");
                    for (int i = 0; events != null && i < events.length(); i++) {
                        handle(events.getJSONObject(i));
                    }
                } catch (IOException e) {
                    if (connected) {
                        connected = false;
                        fire(AgileListenerService::onAgileDisConnected);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "poll: " + e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "agile-poll");
        t.setDaemon(true);
        t.start();
    }

    private void handle(JSONObject ev) throws JSONException {
        final String me = user;
        String type = ev.getString("type");
        if (type.equals("message")) {
            final AgileMessage m = fromJson(ev.getJSONObject("message"));
            if (store.get(me, m.getId()) != null) return;
            m.setUsertype(1);
            m.setDeliveredtDatetime(now());
            m.setReadDatetime("");
            m.setCreatedDate(today());
            store.save(me, m.getFrom(), m.getFromName(), m);
            receipt("delivered", m.getId(), m.getFrom());
            fire(service -> service.onMessageReceived(m));
        } else if (type.equals("delivered") || type.equals("read")) {
            String id = ev.getString("id");
            String time = ev.getString("time");
            AgileMessage m = store.get(me, id);
            if (m == null) return;
            if (type.equals("read")) {
                if (m.getDeliveredtDatetime() == null || m.getDeliveredtDatetime().equals("")) {
                    store.stamp(me, id, "delivered_datetime", time);
                }
                final AgileMessage read = store.stamp(me, id, "read_datetime", time);
                fire(service -> service.onMessageRead(read));
            } else {
                final AgileMessage delivered = store.stamp(me, id, "delivered_datetime", time);
                fire(service -> service.onMessageDelivered(delivered));
            }
        } else if (type.equals("typing")) {
            final String from = ev.getString("from");
            if (ev.getBoolean("typing")) {
                fire(service -> service.onStartedTyping(from));
            } else {
                fire(service -> service.onStoppedTyping(from));
            }
        }
    }

    /** Runs the event on the main thread with the running listener service, if there is one. */
    private void fire(final Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AgileListenerService service = AgileListenerService.running;
            if (service != null) event.deliver(service);
        });
    }

    private void postLoginFailed(final AgileAuthenticationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoginFailed(new AgileLoginError()));
    }

    private void receipt(final String type, final String id, final String to) {
        final String s = session;
        sender.execute(() -> {
            try {
                JSONObject req = new JSONObject();
                req.put("session", s);
                req.put("type", type);
                req.put("id", id);
                req.put("to", to);
                call("receipts", req);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "receipt: " + e);
            }
        });
    }

    private void typing(final String to, final boolean typing) {
        final String s = session;
        sender.execute(() -> {
            try {
                JSONObject req = new JSONObject();
                req.put("session", s);
                req.put("to", to);
                req.put("typing", typing);
                call("typing", req);
            } catch (IOException | JSONException e) {
                Log.w(TAG, "typing: " + e);
            }
        });
    }

    // ---- helpers ----

    private synchronized MessageStore store(Context context) {
        if (store == null) store = new MessageStore(context);
        return store;
    }

    private static final class Reply {
        final int code;
        final JSONObject body;

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private Reply call(String path, JSONObject body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL((url.endsWith("/") ? url : url + "/") + path).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                in.close();
            }
            JSONObject json;
            try {
                json = new JSONObject(buf.toString("UTF-8"));
            } catch (JSONException e) {
                json = new JSONObject();
            }
            return new Reply(code, json);
        } finally {
            c.disconnect();
        }
    }

    private static AgileUser user(JSONObject o) throws JSONException {
        AgileUser u = new AgileUser();
        u.setEmail(o.getString("email"));
        u.setName(o.optString("name", ""));
        return u;
    }

    private static JSONObject toJson(AgileMessage m) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", m.getId());
        o.put("to", m.getTo());
        o.put("mediatype", m.getMediatype());
        o.put("subject", m.getSubject());
        o.put("body", m.getMessageBody());
        o.put("downloadUrl", m.getDownloadUrl());
        o.put("thumb", m.getEncodedThumbnail());
        o.put("filename", m.getFilename());
        o.put("filepath", m.getFilePath());
        return o;
    }

    private static AgileMessage fromJson(JSONObject o) {
        AgileMessage m = new AgileMessage();
        m.setId(text(o, "id"));
        m.setFrom(text(o, "from"));
        m.setFromName(text(o, "fromName"));
        m.setTo(text(o, "to"));
        m.setMediatype(o.optInt("mediatype", 1));
        m.setSubject(text(o, "subject"));
        m.setMessageBody(text(o, "body"));
        m.setDownloadUrl(text(o, "downloadUrl"));
        m.setEncodedThumbnail(text(o, "thumb"));
        m.setFilename(text(o, "filename"));
        m.setFilePath(text(o, "filepath"));
        m.setSentDatetime(o.optString("sentDatetime", ""));
        return m;
    }

    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static String today() {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date());
    }
}
