package com.obbetro;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.interfaces.CallHandlingService;
import com.obbetro.interfaces.IncomingCallService;
import com.obbetro.model.SingleCallMessage;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.Utilss;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.welrivel.sdk.AbtoApplication;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls J26-J29: Ann uses the app, with Ben in her phone book; Ben and Cara are played over the SIP server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallsTest {
    /** A fresh server for each test, as the chat client's login carries over within the JVM. */
    @Before
    public void server() { TestServer.start(); }

    /** Another account, played through the SIP server's endpoints as its phone would. */
    static final class Sip {
        final String account;
        final String binding;

        Sip(String account, String password) {
            this.account = account;
            binding = post("register", "account", account, "password", password).optString("binding");
        }

        static JSONObject post(String path, String... kv) {
            FormBody.Builder b = new FormBody.Builder();
            for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
            try {
                return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url("http://sip.example/sip/" + path)
                        .post(b.build()).build()).execute().body().string());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        JSONObject send(String path, String... kv) {
            String[] all = new String[kv.length + 4];
            all[0] = "account"; all[1] = account; all[2] = "binding"; all[3] = binding;
            System.arraycopy(kv, 0, all, 4, kv.length);
            return post(path, all);
        }

        /** Polls (while Ann's phone runs) until an event of this type arrives. */
        JSONObject await(String type) {
            JSONObject[] found = new JSONObject[1];
            App.waitFor(() -> {
                JSONArray events = send("poll").optJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if (events.optJSONObject(i).optString("event").equals(type)) found[0] = events.optJSONObject(i);
                }
                return found[0] != null;
            });
            return found[0];
        }
    }

    static Sip ben() { return new Sip("523002", "sip-ben-3920"); }

    /** Ann logs in with Ben in her phone book; the dashboard's CallingService registers her SIP account. */
    static Activity annRegistered() {
        ChatTest.phoneContacts("+234 801-000-0002");
        Activity dash = ChatTest.loginAnn();
        App.waitFor(() -> ChatTest.contactCount() == 1);
        App.runServices();
        App.waitFor(() -> annAccount() >= 0);
        // The registration starts IncomingCallService.
        App.runServices();
        return dash;
    }

    static long annAccount() { return ((AbtoApplication) App.app()).getAbtoPhone().getCurrentAccountId(); }

    static String state(Activity call) { return ((TextView) call.findViewById(R.id.txtCallState)).getText().toString(); }

    /** The colour in the middle of a history row's call-type icon. */
    static int colour(View row) {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Drawable d = ((ImageView) row.findViewById(R.id.calltype)).getDrawable();
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        return b.getPixel(4, 4) & 0xffffff;
    }

    static List<SingleCallMessage> history() { return new DatabaseHandler(App.app()).getCallHistory(); }

    static void assertRow(SingleCallMessage row, String type, String friendId, String phone) {
        assertEquals(type, row.getCalltype());
        assertEquals(friendId, row.getFriendId());
        assertEquals(phone, row.getCallPhone());
        assertTrue(System.currentTimeMillis() - Long.parseLong(row.getTimestamp()) < 60000);
    }

    /** The call icon on Ben's profile (the intent that the contact list's "View contact" builds). */
    static ScreenAV callBenFromProfile() {
        Activity profile = App.start(new Intent(App.app(), ProfileActivity.class).putExtra("friendId", "2")
                .putExtra("FRIENDNAME", "2348010000002_2").putExtra("FRIEND", "2348010000002"));
        App.click(profile, R.id.imgCall);
        return (ScreenAV) App.follow();
    }

    /** The incoming call that Ann's phone hands on: the screen IncomingCallService opens. */
    static ScreenAV ringing() {
        Intent[] next = new Intent[1];
        App.waitFor(() -> (next[0] = App.nextActivity()) != null);
        return (ScreenAV) App.start(next[0]);
    }

    static Notification callNotification() {
        return shadowOf((NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(IncomingCallService.NOTIFICATION_ID);
    }

    /** Presses a button of the call notification; the broadcast goes to ReceiverActivity. */
    static void press(String title) throws Exception {
        for (Notification.Action a : callNotification().actions) {
            if (a.title.toString().equals(title)) a.actionIntent.send();
        }
        App.idle(10);
    }

    @Test
    public void annRegistersCallsBenWhoAnswersAndAnnHangsUp() {
        annRegistered();
        Sip ben = ben();
        ScreenAV call = callBenFromProfile();
        String screen = App.screen(call);
        assertTrue(screen, screen.contains("Ben Phone") && screen.contains("Calling…"));
        assertEquals(View.GONE, call.findViewById(R.id.btnAnswer).getVisibility());

        JSONObject incoming = ben.await("incoming");
        assertEquals("523001", incoming.optString("from"));
        App.waitFor(() -> state(call).equals("Ringing…"));
        ben.send("answer", "call", incoming.optString("call"));
        App.waitFor(() -> state(call).equals("Connected"));

        App.click(call, R.id.btnHangUp);
        assertTrue(call.isFinishing());
        assertEquals(200, ben.await("disconnected").optInt("code"));
        assertEquals(1, history().size());
        assertRow(history().get(0), "outgoing", "2", "2348010000002");
    }

    @Test
    public void benCallsAnnWhoAnswersFromTheNotificationThenDeclinesHisNextCall() throws Exception {
        annRegistered();
        Sip ben = ben();
        String first = ben.send("call", "to", "523001").optString("call");
        ScreenAV call = ringing();
        String screen = App.screen(call);
        assertTrue(screen, screen.contains("Ben Phone") && screen.contains("Incoming call") && screen.contains("Answer"));
        assertEquals("Ben Phone", callNotification().extras.getString(Notification.EXTRA_TEXT));
        // The call handed to CallHandlingService opens the call screen again.
        Robolectric.buildService(CallHandlingService.class, new Intent(call.getIntent()).setClass(App.app(), CallHandlingService.class)).create().startCommand(0, 1);
        Intent[] relaunched = new Intent[1];
        App.waitFor(() -> (relaunched[0] = App.nextActivity()) != null);
        assertEquals(ScreenAV.class.getName(), relaunched[0].getComponent().getClassName());
        assertEquals("Ben Phone", relaunched[0].getStringExtra("remote_contact"));

        press("Answer");
        ben.await("connected");
        App.waitFor(() -> state(call).equals("Connected"));
        assertEquals(View.GONE, call.findViewById(R.id.btnAnswer).getVisibility());
        assertNull(callNotification());
        // The notification reopens the call screen, which goes on with the same call.
        ScreenAV reopened = (ScreenAV) App.follow();
        assertTrue(App.screen(reopened).contains("Ben Phone\n") && state(reopened).equals("Connected"));

        ben.send("hangup", "call", first);
        App.waitFor(reopened::isFinishing);
        assertEquals(1, history().size());

        // The second call is declined from the notification: Ben hears 603 and it is logged as received.
        ben.send("call", "to", "523001");
        ScreenAV second = ringing();
        press("Decline");
        assertTrue(second.isFinishing());
        assertEquals(603, ben.await("disconnected").optInt("code"));
        assertNull(callNotification());
        assertEquals(2, history().size());
        assertRow(history().get(0), "received", "2", "2348010000002");
        assertRow(history().get(1), "received", "2", "2348010000002");
    }

    @Test
    public void historyListsCallsByDateTypeAndNameOrNumberAndRedials() {
        Activity dash = annRegistered();
        // Ben is not registered: the call ends with the failure message, and is still logged as dialled.
        ScreenAV failed = callBenFromProfile();
        App.waitFor(failed::isFinishing);
        assertEquals("Unable to connect call.. try after sometime", ShadowToast.getTextOfLatestToast());
        // Cara, who is not in Ann's phone book, calls; Ann declines on the call screen.
        Sip cara = new Sip("523003", "sip-cara-5168");
        cara.send("call", "to", "523001");
        ScreenAV declined = ringing();
        assertTrue(App.screen(declined).contains("523003\n"));
        App.click(declined, R.id.btnHangUp);
        assertEquals(603, cara.await("disconnected").optInt("code"));

        Activity main = ChatTest.chatHome(dash, 2);
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.chat_main_container)).getChildAt(0);
        List<SingleCallMessage> calls = history();
        String rows = App.screen(list);
        String caraRow = App.screen(list.getChildAt(0)), benRow = App.screen(list.getChildAt(1));
        assertTrue(rows, caraRow.contains("523003") && caraRow.contains(Utilss.convertTimestampToDate(Long.parseLong(calls.get(0).getTimestamp()))));
        assertTrue(rows, benRow.contains("Ben Phone") && benRow.contains(Utilss.convertTimestampToDate(Long.parseLong(calls.get(1).getTimestamp()))));
        // The type icons: red for received, green for outgoing.
        App.waitFor(() -> { App.idle(20); return colour(list.getChildAt(0)) == 0xc62828 && colour(list.getChildAt(1)) == 0x2e7d32; });

        // The redial icon on Cara's row calls her back on the SIP number her call came from.
        list.getChildAt(0).findViewById(R.id.imgToCall).performClick();
        ScreenAV callBack = (ScreenAV) App.follow();
        assertTrue(App.screen(callBack).contains("523003\n"));
        cara.send("reject", "call", cara.await("incoming").optString("call"));
        App.waitFor(callBack::isFinishing);

        // The redial icon on Ben's row calls him, now registered.
        Sip ben = ben();
        list.getChildAt(1).findViewById(R.id.imgToCall).performClick();
        ScreenAV redial = (ScreenAV) App.follow();
        assertTrue(App.screen(redial).contains("Ben Phone\n"));
        ben.send("reject", "call", ben.await("incoming").optString("call"));
        App.waitFor(redial::isFinishing);
        assertEquals(4, history().size());
        assertRow(history().get(0), "outgoing", "2", "2348010000002");
    }

    /** Giving up on a call while it rings is no failure: no message shows, and a call Ann never took is not logged. */
    @Test
    public void callsEndedWhileRingingShowNoFailure() {
        annRegistered();
        Sip ben = ben();
        int toasts = ShadowToast.shownToastCount();
        ScreenAV out = callBenFromProfile();
        ben.await("incoming");
        App.waitFor(() -> state(out).equals("Ringing…"));
        App.click(out, R.id.btnHangUp);
        assertTrue(out.isFinishing());
        assertEquals(487, ben.await("disconnected").optInt("code"));

        String id = ben.send("call", "to", "523001").optString("call");
        ScreenAV in = ringing();
        ben.send("hangup", "call", id);
        App.waitFor(in::isFinishing);
        assertNull(callNotification());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, history().size());
        assertEquals("outgoing", history().get(0).getCalltype());
    }

    /** A call answered on the call screen keeps its notification, whose "Hang up" ends it for both. */
    @Test
    public void answeredOnTheScreenAndHungUpFromTheNotification() throws Exception {
        annRegistered();
        Sip ben = ben();
        ben.send("call", "to", "523001");
        ScreenAV call = ringing();
        App.click(call, R.id.btnAnswer);
        ben.await("connected");
        App.waitFor(() -> state(call).equals("Connected"));
        press("Hang up");
        assertTrue(call.isFinishing());
        assertEquals(200, ben.await("disconnected").optInt("code"));
        assertNull(callNotification());
        assertEquals(1, history().size());
        assertRow(history().get(0), "received", "2", "2348010000002");
    }
}
