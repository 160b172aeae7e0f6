// Stand-in for the SIP SDK's phone: it registers the configured account and signals calls through the SIP server's
// stand-in, the stub server's /sip/ endpoints (form POSTs that answer JSON {"code":..,"reason":..}). The server is
// taken from the system property sip.server (default http://127.0.0.1:<stub.port>); the SIP domain the account names
// is never contacted. A background thread sends the requests and polls /sip/poll every half second while registered;
// every callback arrives on the main thread. There is no audio: that is the device's part.
package org.welrivel.sdk;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welrivel.api.SipProfile;
import org.welrivel.api.SipUri;
import org.welrivel.db.DBProvider;
import org.welrivel.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AbtoPhone {

    private static final String TAG = "AbtoPhone";
    private static final long POLL_MS = 500;

    private final AbtoApplication app;
    private final AbtoPhoneCfg config;
    private final String server;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService net = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sip-net");
        t.setDaemon(true);
        return t;
    });

    private OnInitializeListener initializeListener;
    private OnRegistrationListener registrationListener;
    private OnIncomingCallListener incomingCallListener;
    private OnRemoteAlertingListener remoteAlertingListener;
    private OnCallConnectedListener callConnectedListener;
    private OnCallDisconnectedListener callDisconnectedListener;

    private boolean initialized;
    /** The account the server took, or null. Replaced as a whole, so the poll thread reads one consistent value. */
    private volatile Registration reg;
    private ScheduledFuture<?> poller;
    /** The one call this phone has, or null. Changed on the main thread only. */
    private Call call;
    private int lastCallId;

    private static final class Registration {
        final long accountId;
        final String user;
        final String binding;
        final String regUri;

        Registration(long accountId, String user, String binding, String regUri) {
            this.accountId = accountId;
            this.user = user;
            this.binding = binding;
            this.regUri = regUri;
        }

        /** The SIP URI of another account in this account's domain, e.g. <sip:523002@host>. */
        String contact(String sipUser) {
            int colon = regUri.indexOf(':');
            return "<" + regUri.substring(0, colon + 1) + SipUri.encodeUser(sipUser) + "@" + regUri.substring(colon + 1) + ">";
        }
    }

    private static final class Call {
        final int id;
        final String remote;
        final boolean outgoing;
        boolean connected;
        /** The server's number for the call; set on the network thread once the server has it. */
        volatile String serverId;

        Call(int id, String remote, boolean outgoing, String serverId) {
            this.id = id;
            this.remote = remote;
            this.outgoing = outgoing;
            this.serverId = serverId;
        }
    }

    private static final class Reply {
        final int code;
        final String reason;
        final JSONObject json;

        Reply(int code, String reason, JSONObject json) {
            this.code = code;
            this.reason = reason;
            this.json = json;
        }
    }

    AbtoPhone(AbtoApplication app) {
        this.app = app;
        this.config = new AbtoPhoneCfg(app);
        this.server = System.getProperty("sip.server", "http://127.0.0.1:" + System.getProperty("stub.port", "18080"));
    }

    public AbtoPhoneCfg getConfig() {
        return config;
    }

    public void setInitializeListener(OnInitializeListener listener) {
        initializeListener = listener;
    }

    public void setRegistrationStateListener(OnRegistrationListener listener) {
        registrationListener = listener;
    }

    public void setIncomingCallListener(OnIncomingCallListener listener) {
        incomingCallListener = listener;
    }

    public void setRemoteAlertingListener(OnRemoteAlertingListener listener) {
        remoteAlertingListener = listener;
    }

    public void setCallConnectedListener(OnCallConnectedListener listener) {
        callConnectedListener = listener;
    }

    public void setCallDisconnectedListener(OnCallDisconnectedListener listener) {
        callDisconnectedListener = listener;
    }

    /** Starts the phone; the initialize listener then hears SUCCESS. */
    public void initialize() {
        initialized = true;
        main.post(() -> {
            if (initializeListener != null) {
                initializeListener.onInitializeState(OnInitializeListener.InitializeState.SUCCESS, "Initialized");
            }
        });
    }

    /**
     * Registers the configured account (the newest row of the account store) with the server, checking its
     * password. The registration listener then hears onRegistered or onRegistrationFailed.
     */
    public void register() throws RemoteException {
        if (!initialized) {
            throw new RemoteException("Phone not initialized");
        }
        SipProfile acc = null;
        Cursor c = app.getContentProvider().query(SipProfile.ACCOUNT_URI, DBProvider.ACCOUNT_FULL_PROJECTION,
                null, null, "id DESC");
        try {
            if (c.moveToFirst()) {
                acc = new SipProfile(c);
            }
        } finally {
            c.close();
        }
        if (acc == null) {
            throw new RemoteException("No SIP account");
        }
        final long id = acc.id;
        final String user = SipUri.getSipNumberSimpleContact(acc.acc_id);
        final String password = acc.data;
        final String regUri = acc.reg_uri;
        net.execute(() -> {
            Reply r = post("register", "account", user, "password", password);
            main.post(() -> registered(r.code == 200
                    ? new Registration(id, user, r.json.optString("binding"), regUri) : null, id, r));
        });
    }

    private void registered(Registration r, long id, Reply reply) {
        if (poller != null) {
            poller.cancel(false);
        }
        reg = r;
        setActive(id, r != null);
        if (r == null) {
            Log.e(TAG, "Registration of " + id + " failed: " + reply.code + " " + reply.reason);
            if (registrationListener != null) {
                registrationListener.onRegistrationFailed(id, reply.code, reply.reason);
            }
            return;
        }
        poller = net.scheduleWithFixedDelay(this::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
        if (registrationListener != null) {
            registrationListener.onRegistered(id);
        }
    }

    private void setActive(long id, boolean active) {
        SipProfile acc = config.getAccount(id);
        if (acc != null) {
            acc.active = active;
            config.updateAccount(acc);
        }
    }

    /** The registered account's id, or -1. */
    public long getCurrentAccountId() {
        Registration r = reg;
        return r == null ? -1 : r.accountId;
    }

    /** The id of the call this phone has (ringing or connected), or -1 when there is none. */
    public int getActiveCallId() {
        return call == null ? -1 : call.id;
    }

    public int getActiveCallIdInProgress() {
        return getActiveCallId();
    }

    /**
     * Calls a SIP number (e.g. "523002", or a SIP URI) from the registered account. The call id is given at once
     * (getActiveCallId); the outcome comes through the remote-alerting, connected and disconnected listeners. A
     * number that is not registered ends the call with 404, one that is in a call with 486.
     */
    public void startCall(String sipId, long accountId) throws RemoteException {
        final Registration r = reg;
        if (r == null || r.accountId != accountId) {
            throw new RemoteException("Account " + accountId + " is not registered");
        }
        if (call != null) {
            throw new RemoteException("Another call is in progress");
        }
        final String to = SipUri.getSipNumberSimpleContact(sipId);
        final Call c = new Call(++lastCallId, r.contact(to), true, null);
        call = c;
        net.execute(() -> {
            Reply x = post("call", "account", r.user, "binding", r.binding, "to", to);
            if (x.code == 200) {
                c.serverId = x.json.optString("call");
            } else {
                main.post(() -> end(c, x.code, x.reason));
            }
        });
    }

    /** Answers the incoming call; both phones then hear onCallConnected. */
    public void answerCall(int callId) {
        final Call c = call;
        final Registration r = reg;
        if (c == null || c.id != callId || c.outgoing || c.connected || r == null) {
            return;
        }
        net.execute(() -> {
            Reply x = post("answer", "account", r.user, "binding", r.binding, "call", c.serverId);
            main.post(() -> {
                if (x.code != 200) {
                    end(c, x.code, x.reason);
                } else if (call == c) {
                    c.connected = true;
                    if (callConnectedListener != null) {
                        callConnectedListener.onCallConnected(c.id, c.remote);
                    }
                }
            });
        });
    }

    /**
     * Ends the call in any state: 200 once connected, 487 when the caller gives up while it rings, 603 when the
     * callee turns it down. Both phones hear onCallDisconnected with that code. Unknown or ended ids are ignored.
     */
    public void hangUp(int callId) {
        Call c = call;
        if (c == null || c.id != callId) {
            return;
        }
        if (c.connected) {
            stop(c, "hangup", 200, "Normal call clearing");
        } else if (c.outgoing) {
            stop(c, "hangup", 487, "Request Terminated");
        } else {
            stop(c, "reject", 603, "Decline");
        }
    }

    private void stop(final Call c, final String path, int code, String reason) {
        final Registration r = reg;
        if (r != null) {
            net.execute(() -> {
                if (c.serverId != null) {
                    post(path, "account", r.user, "binding", r.binding, "call", c.serverId);
                }
            });
        }
        end(c, code, reason);
    }

    /** Ends the call on this phone, once, and tells the disconnected listener. Runs on the main thread. */
    private void end(Call c, int code, String reason) {
        if (call != c) {
            return;
        }
        call = null;
        Log.d(TAG, "Call " + c.id + " ended: " + code + " " + reason);
        if (callDisconnectedListener != null) {
            callDisconnectedListener.onCallDisconnected(c.id, c.remote, code, reason);
        }
    }

    /** Runs on the network thread: fetches this account's events and hands them to the main thread. */
    private void poll() {
        final Registration r = reg;
        if (r == null) {
            return;
        }
        final Reply x = post("poll", "account", r.user, "binding", r.binding);
        main.post(() -> {
            if (reg != r) {
                return;
            }
            if (x.code == 200) {
                JSONArray events = x.json.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    event(r, events.optJSONObject(i));
                }
            } else if (x.code == 401) {
                // Another registration of the same account took over.
                poller.cancel(false);
                reg = null;
                setActive(r.accountId, false);
                if (call != null) {
                    end(call, 480, "Temporarily Unavailable");
                }
                if (registrationListener != null) {
                    registrationListener.onUnRegistered(r.accountId);
                }
            }
        });
    }

    private void event(final Registration r, JSONObject e) {
        final String type = e.optString("event");
        final String serverId = e.optString("call");
        if (type.equals("incoming")) {
            if (call != null) {
                net.execute(() -> post("reject", "account", r.user, "binding", r.binding, "call", serverId,
                        "code", "486", "reason", "Busy Here"));
                return;
            }
            Call c = new Call(++lastCallId, r.contact(e.optString("from")), false, serverId);
            call = c;
            if (incomingCallListener != null) {
                incomingCallListener.onIncomingCall(c.id, c.remote, r.accountId);
            }
            return;
        }
        Call c = call;
        if (c == null || !serverId.equals(c.serverId)) {
            return;
        }
        if (type.equals("ringing")) {
            if (remoteAlertingListener != null) {
                remoteAlertingListener.onRemoteAlerting(c.id, c.remote);
            }
        } else if (type.equals("connected")) {
            c.connected = true;
            if (callConnectedListener != null) {
                callConnectedListener.onCallConnected(c.id, c.remote);
            }
        } else if (type.equals("disconnected")) {
            end(c, e.optInt("code"), e.optString("reason"));
        }
    }

    /** One form POST to <server>/sip/<path>; a server that can't be reached gives 503. */
    private Reply post(String path, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server + "/sip/" + path).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            return new Reply(json.optInt("code", conn.getResponseCode()), json.optString("reason"), json);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "/sip/" + path + " failed: " + e);
            return new Reply(503, "Service Unavailable", new JSONObject());
        }
    }
}
