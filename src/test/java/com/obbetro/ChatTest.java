/*
 * Drives the app end to end under Robolectric. A @Before step restarts the stub server and clears
 * stored conversations. Static helpers fake the phone book with RoboCursor results, log Ann in
 * through the launcher, and open chat screens. Peer plays another account by posting JSON to the
 * server's agile endpoints on the local port named by the http.proxyPort system property. Each
 * test alternates between UI actions on Ann's side and Peer calls, and uses App.waitFor and
 * Peer.await to poll until the app and the server catch up. CallsTest reuses the static login,
 * phone-book and tab helpers.
 */
package com.obbetro;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.fragment.ContactChatHistoryFragment;
import com.obbetro.fragment.MultiSelectExampleFragment;
import com.obbetro.model.ChatListModel;
import com.obbetro.utils.DatabaseHandler;
import com.redwebchat.agile.Agile;
import com.veltalia.emoji.Actions.EmojIconActions;
import com.veltalia.emoji.Stickers.Actions.StickerActions;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat jobs J17-J19 and J23-J25. Ann uses the app; Ben (and Cara) are the other side: their chat clients post to
 * the stub server over HTTP. Each test starts from a fresh server, so Ann's login is a first login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Each id is a phone number, an underscore and a number; Ben's trailing 2 matches the friendId
     * "2" used for him elsewhere. ANN is the logged-in side, and the others serve as message
     * recipients and as the FRIEND extra of a chat screen.
     */
    static final String ANN = "2348010000001_1", BEN = "2348010000002_2", CARA = "233240000003_3";

    /**
     * Runs before every test, so the server state and the chat SDK's stored history both start
     * empty.
     */
    @Before
    public void freshServerAndNoChats() {
        TestServer.start();
        // The chat SDK's message file outlives a test: start with no conversations.
        Agile.getInstance().deleteChat(App.app(), ANN, BEN);
        Agile.getInstance().deleteChat(App.app(), ANN, CARA);
        // Every conversation a test here can create is cleared, including the one started with a
        // typed address in the profile test.
        Agile.getInstance().deleteChat(App.app(), ANN, "bob@gmail.com");
    }

    // ---- the phone, Ann's app and the other side ----

    /** The phone book: one contact with these numbers; the phone names Ben's number "Ben Phone". */
    static void phoneContacts(String... numbers) {
        // One contact row with id 1 and HAS_PHONE_NUMBER set to 1, under which all the given
        // numbers are listed.
        RoboCursor people = cursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER}, new Object[]{"1", "1"});
        Object[][] rows = new Object[numbers.length][];
        // Each number becomes its own single-column row, so phoneContacts("a", "b") yields two
        // phone rows for the one contact.
        for (int i = 0; i < numbers.length; i++) rows[i] = new Object[]{numbers[i]};
        RoboCursor phones = cursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, rows);
        RoboCursor name = cursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, new Object[]{"Ben Phone"});
        shadowOf(App.app().getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, people);
        shadowOf(App.app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        // A name cursor is registered only for the lookup URI of 2348010000002, the digits left
        // once "+", spaces and dashes are dropped; no other number has one.
        shadowOf(App.app().getContentResolver()).setCursor(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "2348010000002"), name);
    }

    /**
     * Builds a fake cursor that returns the rows in order; each row must hold one value per
     * column.
     */
    static RoboCursor cursor(String[] columns, Object[]... rows) {
        RoboCursor c = new RoboCursor();
        c.setColumnNames(Arrays.asList(columns));
        c.setResults(rows);
        return c;
    }

    /** Ann logs in from the launcher (the services the app starts run) and reaches the dashboard. */
    static Activity loginAnn() {
        // Grants the contacts, SIP and storage permissions up front; USE_SIP is taken from the
        // app's own Manifest class, not the platform's.
        shadowOf(App.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                com.obbetro.Manifest.permission.USE_SIP, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        App.launch();
        // Idles so that the launcher screen can move on before its services run and the next
        // activity is followed as the login screen.
        App.idle(5000);
        App.runServices();
        Activity login = App.follow();
        App.type(login, R.id.afrik_login_edt_email, "ann@example.com");
        App.type(login, R.id.afrik_login_edt_password, "ann12345");
        App.click(login, R.id.afrik_login_btn);
        // The login reply arrives asynchronously, so the test polls until an activity start is
        // queued rather than following at once.
        Intent[] next = new Intent[1];
        App.waitFor(() -> (next[0] = App.nextActivity()) != null);
        // Services started by a successful login run before the dashboard is created from the
        // queued intent.
        App.runServices();
        return App.start(next[0]);
    }

    /**
     * Counts the contacts the sync stored in the app database; tests poll this to know the
     * server's search reply has been handled.
     */
    static int contactCount() { return new DatabaseHandler(App.app()).getContacts().getChatListModels().size(); }

    /** The dashboard's chat tile, then one of the chat home's tabs (0 chats, 1 contacts, 2 calls). */
    static Activity chatHome(Activity dash, int tab) {
        dash.findViewById(R.id.dash_mob_linear_mobile).performClick();
        Activity main = App.follow();
        ((TabLayout) main.findViewById(R.id.chat_main_tabs)).getTabAt(tab).select();
        // Gives the selected tab's fragment time to load its list before callers read it.
        App.idle(100);
        return main;
    }

    /** Ben is in the phone book; Ann logs in, the sync finds him, and she opens his chat from the contacts tab. */
    static Activity openBensChat() {
        phoneContacts("2348010000002");
        Activity dash = loginAnn();
        // Waits until the sync has stored exactly one contact, or the contacts tab could still be
        // empty.
        App.waitFor(() -> contactCount() == 1);
        chatHome(dash, 1);
        // The contacts list is read from a static field of MultiSelectExampleFragment, and its
        // first row is tapped.
        row(MultiSelectExampleFragment.recyclerView, 0).performClick();
        return App.follow();
    }

    /** Taps an avatar and then its larger picture: the picture screen opens with this picture and name. */
    static void avatarOpensPicture(View avatar, String picture, String name) {
        avatar.performClick();
        // The avatar tap shows a dialog with the larger picture; a tap on that picture starts the
        // picture screen.
        App.dialog().findViewById(R.id.dialogImg).performClick();
        Activity pic = App.follow();
        assertEquals(ProfilePicViewActivity.class, pic.getClass());
        // The picture's name travels in an extra whose key is spelled frienImg, and it must match
        // exactly.
        assertEquals(picture, pic.getIntent().getStringExtra("frienImg"));
        assertTrue(shown(pic).contains(name));
    }

    static RecyclerView list(Activity a, int id) { return (RecyclerView) a.findViewById(id); }

    /**
     * Idles first so the adapter has bound its views; findViewHolderForAdapterPosition gives null
     * for a position that is not laid out, and this line would then throw.
     */
    static View row(RecyclerView list, int position) {
        App.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idles before reading, so pending UI updates are part of the text.
     */
    static String shown(Activity a) {
        App.idle(100);
        return App.screen(a);
    }

    /**
     * Counts adapter items, not attached views, so rows scrolled off screen are included.
     */
    static int rows(Activity chat) { return ((RecyclerView) chat.findViewById(R.id.chat_recycler)).getAdapter().getItemCount(); }

    /** The receipt tick of the chat's last row (0 for none). */
    static int tick(Activity chat) {
        // Reads the status icon of the last row, at position rows - 1, so the chat needs at least
        // one row.
        Drawable d = ((ImageView) row(list(chat, R.id.chat_recycler), rows(chat) - 1).findViewById(R.id.iv_reply_status)).getDrawable();
        // Compares by the resource id the drawable was created from, so tests match against mipmap
        // ids; a row with no icon gives 0.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    static ShadowNotificationManager notifications() {
        // Robolectric's shadow keeps the notifications posted during the test, for lookup by id
        // and for listing.
        return shadowOf((NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Another account's chat client, talking to the chat server as the other side's app does. */
    static class Peer {
        /**
         * The session token from the login reply, sent with every later call.
         */
        final String session;
        /**
         * Every event returned by polls so far, one JSON object per line; await searches all of
         * it, so an event seen by an earlier await still matches a later one.
         */
        final StringBuilder seen = new StringBuilder();

        Peer(String user, String password) throws Exception {
            // getString throws if the login reply has no session, which fails the test at once.
            session = new JSONObject(post("login", new JSONObject().put("user", user).put("password", password))).getString("session");
        }

        void send(String to, String body) throws Exception {
            // Sends a plain text message: subject ChatMessage, mediatype 1, and the body as given.
            post("send", new JSONObject().put("session", session).put("message",
                    new JSONObject().put("to", to).put("subject", "ChatMessage").put("body", body).put("mediatype", 1)));
        }

        void receipt(String type, String id) throws Exception {
            // Sends a delivered or read receipt to ANN for a message id taken from an event seen
            // by await.
            post("receipts", new JSONObject().put("session", session).put("type", type).put("id", id).put("to", ANN));
        }

        void typing(boolean typing) throws Exception {
            // Turns the typing indicator for ANN on or off.
            post("typing", new JSONObject().put("session", session).put("to", ANN).put("typing", typing));
        }

        /** Polls (letting the app run) until an event holds the text; returns that event. */
        JSONObject await(String text) {
            JSONObject[] found = new JSONObject[1];
            // The condition runs repeatedly inside App.waitFor; each pass polls once and appends
            // the new events before searching.
            App.waitFor(() -> {
                try {
                    JSONArray events = new JSONObject(post("poll", new JSONObject().put("session", session))).getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) seen.append(events.getJSONObject(i)).append('\n');
                    // Matches on raw JSON text, so a fragment such as "typing":true must include
                    // the quotes; when several lines match, the last one wins.
                    for (String e : seen.toString().split("\n")) if (e.contains(text)) found[0] = new JSONObject(e);
                } catch (Exception e) {
                    // Checked exceptions cannot leave the lambda, so they are wrapped.
                    throw new IllegalStateException(e);
                }
                return found[0] != null;
            });
            return found[0];
        }

        static String post(String call, JSONObject body) throws Exception {
            URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/agile/" + call);
            // Proxy.NO_PROXY connects straight to the stub server on localhost instead of going
            // through the system proxy settings.
            HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            // setDoOutput gives the request a body, which makes HttpURLConnection send it as POST.
            c.setDoOutput(true);
            // The body is written as UTF-8 JSON before the reply is read; getInputStream throws
            // for an error status.
            try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        }
    }

    /**
     * A new login for Ben each time this is called.
     */
    static Peer ben() throws Exception { return new Peer(BEN, "ben12345"); }

    // ---- J17 and J18: contacts ----

    @Test
    public void contactSyncListsAppUsersAndATapOpensTheirChat() {
        // A formatted number, a plain one, and one short enough to be left out of the filter.
        phoneContacts("+234 801-000-0002", "5550001234", "555");
        Activity dash = loginAnn();
        // Only Ben's number belongs to an app user, so one contact is stored.
        App.waitFor(() -> contactCount() == 1);
        // The filter sent to the server: "+", spaces and dashes dropped, numbers of 4 characters or fewer left out.
        assertEquals("mobile_num LIKE '%2348010000002' OR mobile_num LIKE '%5550001234' ", ChatMainActivity.contacts);
        Activity main = chatHome(dash, 1);
        String screen = App.screen(main);
        // The row shows the phone-book name and the text Busy.
        assertTrue(screen, screen.contains("Ben Phone") && screen.contains("Busy"));
        assertFalse(main.findViewById(R.id.txtNoRecords).isShown());

        // The avatar: a larger picture, and a tap on it opens the picture screen.
        avatarOpensPicture(row(MultiSelectExampleFragment.recyclerView, 0).findViewById(R.id.imageViewUserAvatar), "2.png", "Ben Phone");

        // A contact stored without a picture: the avatar opens the default picture, and that the picture screen.
        ChatListModel noPicture = new ChatListModel();
        // Stored straight in the database, bypassing the server sync; it becomes the second row.
        noPicture.setChatId("3");
        noPicture.setChatName("Cara");
        new DatabaseHandler(App.app()).insetContacts(noPicture);
        // Reopening the contacts tab reloads the list, so the inserted contact is shown.
        chatHome(dash, 1);
        // The contact without a picture hands on an empty frienImg extra.
        avatarOpensPicture(row(MultiSelectExampleFragment.recyclerView, 1).findViewById(R.id.imageViewUserAvatar), "", "Cara");

        row(MultiSelectExampleFragment.recyclerView, 0).performClick();
        Activity chat = App.follow();
        // The chat screen gets the contact's full account id as FRIEND.
        assertEquals(BEN, chat.getIntent().getStringExtra("FRIEND"));
        assertTrue(shown(chat).contains("Ben Phone"));
    }

    @Test
    public void withNoAppUserInThePhoneBookTheContactsTabShowsNoRecords() throws Exception {
        // No app user has this number, so the server search finds nothing.
        phoneContacts("5550001234");
        // The log's current length is noted, so the wait below only matches a search made after
        // this point.
        int from = TestServer.log().length();
        Activity dash = loginAnn();
        App.waitFor(() -> TestServer.log().indexOf("/api/searchcontacts", from) >= 0);
        // The request being logged does not mean its reply is handled; the sleep leaves time for
        // the empty result to be processed.
        Thread.sleep(300);
        Activity main = chatHome(dash, 1);
        assertTrue(main.findViewById(R.id.txtNoRecords).isShown());
        assertEquals(0, contactCount());
        // It belongs to the contacts tab only.
        ((TabLayout) main.findViewById(R.id.chat_main_tabs)).getTabAt(0).select();
        App.idle(100);
        assertFalse(main.findViewById(R.id.txtNoRecords).isShown());
    }

    // ---- J19: a conversation ----

    @Test
    public void textIsSentWithReceiptsAndTheReplyAndTypingAreShown() throws Exception {
        // Logs Ann in and opens Ben's chat from the contacts tab.
        Activity chat = openBensChat();
        Peer ben = ben();
        App.type(chat, R.id.chat_edit_message, "Hello Ben");
        // Typing alone sends Ben a typing notice before anything is sent.
        ben.await("\"typing\":true");
        App.click(chat, R.id.chat_send_btn);
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_edit_message)).getText().toString());
        // Once the input is cleared by sending, a typing stop follows.
        ben.await("\"typing\":false");
        // The first tick shows that the server has the message.
        App.waitFor(() -> tick(chat) == R.mipmap.message_got_receipt_from_server);
        // The message id comes from the event Ben received; his receipts refer to that id.
        String id = ben.await("Hello Ben").getJSONObject("message").getString("id");
        ben.receipt("delivered", id);
        // Delivered and then read move the tick on in that order.
        App.waitFor(() -> tick(chat) == R.mipmap.message_got_receipt_from_target);
        ben.receipt("read", id);
        App.waitFor(() -> tick(chat) == R.mipmap.message_got_read_receipt_from_target);

        ben.typing(true);
        App.waitFor(() -> App.screen(chat).contains("typing..."));
        ben.send(ANN, "Hi Ann");
        // The reply becomes the second row, after Ann's own message.
        App.waitFor(() -> rows(chat) == 2);
        assertTrue(shown(chat).contains("Hi Ann"));
        ben.typing(false);
        App.waitFor(() -> !App.screen(chat).contains("typing..."));
        // The reply is on screen, so it is read at once and no notification is raised for it.
        ben.await("\"type\":\"read\"");
        // No notification at all, since the reply came into the open chat.
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void emojiAndStickerAreSent() throws Exception {
        Activity chat = openBensChat();
        Peer ben = ben();
        chat.findViewById(R.id.chat_emoji_btn).performClick();
        App.idle(600);
        // The emoji popup is reached through a static field of EmojIconActions.
        assertTrue(EmojIconActions.popup.isShowing());
        GridView emoji = EmojIconActions.popup.getContentView().findViewById(com.veltalia.emoji.R.id.emojicon_grid);
        // The first emoji cell is taken from the adapter's getView directly, not from a laid-out
        // child.
        emoji.getAdapter().getView(0, null, emoji).performClick();
        App.click(chat, R.id.chat_send_btn);
        // The body must hold exactly the characters escaped here.
        ben.await("\"body\":\"\uD83C\uDF4F\"");

        chat.findViewById(R.id.chat_sticker_btn).performClick();
        App.idle(600);
        assertTrue(StickerActions.popup.isShowing());
        // Opening the stickers closes the emoji popup.
        assertFalse(EmojIconActions.popup.isShowing());
        GridView stickers = StickerActions.popup.getContentView().findViewById(com.veltalia.emoji.R.id.Emoji_GridView);
        stickers.getAdapter().getView(0, null, stickers).findViewById(com.veltalia.emoji.R.id.emojicon_icon).performClick();
        // A sticker goes out with subject StickerMessage and its number as the body; the first
        // sticker is number 1.
        JSONObject sticker = ben.await("StickerMessage").getJSONObject("message");
        assertEquals("1", sticker.getString("body"));
        // The sticker's row is position 1, after the emoji's row 0; it shows an image and hides
        // the text view.
        View row = row(list(chat, R.id.chat_recycler), 1);
        assertTrue(row.findViewById(R.id.msgImag).isShown());
        assertFalse(row.findViewById(R.id.tv_message).isShown());
        // The grey set's second sticker is number 34.
        ((ViewGroup) StickerActions.popup.getContentView().findViewById(com.veltalia.emoji.R.id.emojicon_tabs)).getChildAt(2).performClick();
        GridView grey = StickerActions.popup.getContentView().findViewById(com.veltalia.emoji.R.id.Emoji_GridView);
        grey.getAdapter().getView(1, null, grey).findViewById(com.veltalia.emoji.R.id.emojicon_icon).performClick();
        ben.await("\"body\":\"34\"");
    }

    @Test
    public void blankMessageIsNotSentAndOtherChatsRaiseANotificationThatOpensThem() throws Exception {
        Activity chat = openBensChat();
        // Whitespace-only text.
        App.type(chat, R.id.chat_edit_message, "   ");
        App.click(chat, R.id.chat_send_btn);
        assertEquals(0, rows(chat));
        // Nothing reaches the screen or the SDK's stored history.
        assertTrue(Agile.getInstance().getChatHistory(chat, ANN, BEN).isEmpty());

        // Cara's conversation is not on screen: a notification; tapping it opens her chat with the message.
        new Peer(CARA, "cara12345").send(ANN, "Are you there?");
        // Waits for a notification posted under id 0, the id this test looks for.
        App.waitFor(() -> notifications().getNotification(0) != null);
        // Robolectric keeps the intent wrapped in the PendingIntent, so it can be started directly
        // as an activity.
        Intent tap = shadowOf(notifications().getNotification(0).contentIntent).getSavedIntent();
        Activity cara = App.start(tap);
        assertEquals(CARA, cara.getIntent().getStringExtra("FRIEND"));
        String screen = shown(cara);
        // Cara is not in the phone book, so her chat shows her number.
        assertTrue(screen, screen.contains("Are you there?") && screen.contains("233240000003"));

        // Ben writes while Cara's notification is still pending: the notification that replaces it opens Ben's chat.
        ben().send(ANN, "Call me");
        // Ben's message is posted under the same id 0 and so replaces Cara's notification; the
        // wait is on its text.
        App.waitFor(() -> shadowOf(notifications().getNotification(0)).getContentText().toString().contains("Call me"));
        // send fires the PendingIntent itself, and the activity start it queues is followed.
        notifications().getNotification(0).contentIntent.send();
        assertEquals(BEN, App.follow().getIntent().getStringExtra("FRIEND"));
    }

    @Test
    public void dashboardStartChatOpensTheTypedAccountButNotOneself() {
        // No phone book is set up; this test only needs the dashboard.
        Activity dash = loginAnn();
        // A long press on the chat tile opens the "Start chat with" dialog.
        dash.findViewById(R.id.dash_mob_linear_mobile).performLongClick();
        startChatWith(ANN);
        // Entering one's own account starts no activity.
        assertNull(App.nextActivity());
        dash.findViewById(R.id.dash_mob_linear_mobile).performLongClick();
        startChatWith(BEN);
        Activity chat = App.follow();
        assertEquals(BEN, chat.getIntent().getStringExtra("FRIEND"));
    }

    /** Types the name into the "Start chat with" dialog and presses OK. */
    static void startChatWith(String name) {
        AlertDialog start = (AlertDialog) App.dialog();
        assertTrue(App.screen(start.getWindow().getDecorView()).contains("Start chat with"));
        EditText input = edit(start.getWindow().getDecorView());
        // The input starts out filled with the text @gmail.com.
        assertEquals("@gmail.com", input.getText().toString());
        input.setText(name);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(100);
    }

    /**
     * Depth-first search for the first EditText in a view tree; returns null when there is none.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        // The loop condition checks the type on each pass, so a view that is not a group has no
        // children searched.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    // ---- J23, J24, J25: conversations ----

    @Test
    public void conversationListShowsUnreadCountsLive() throws Exception {
        Activity dash = loginAnn();
        // The conversations tab is opened before any message arrives, so the list and its count
        // must update live.
        Activity main = chatHome(dash, 0);
        Peer ben = ben();
        ben.send(ANN, "one");
        App.waitFor(() -> App.screen(main).contains("one"));
        ben.send(ANN, "two");
        App.waitFor(() -> App.screen(main).contains("two"));
        View row = row(ContactChatHistoryFragment.recyclerView, 0);
        // Two unread messages give a badge of 2.
        assertEquals("2", ((TextView) row.findViewById(R.id.textView_unread_count)).getText().toString());
        // No phone book is set up here, so the row shows the number.
        assertTrue(App.screen(row).contains("2348010000002"));

        row.performClick();
        Activity chat = App.follow();
        assertEquals(BEN, chat.getIntent().getStringExtra("FRIEND"));
        String screen = shown(chat);
        assertTrue(screen, screen.contains("one") && screen.contains("two") && screen.contains("Ben Okoro"));
        // Opening the chat makes Ann's app send a read receipt, which Ben's client sees.
        ben.await("\"type\":\"read\"");
        // Opened and read: the badge is gone from the list.
        chatHome(dash, 0);
        assertFalse(row(ContactChatHistoryFragment.recyclerView, 0).findViewById(R.id.textView_unread_count).isShown());
    }

    @Test
    public void aMessageAndThenTheWholeChatAreDeleted() throws Exception {
        Activity dash = loginAnn();
        Activity main = chatHome(dash, 0);
        Peer ben = ben();
        ben.send(ANN, "one");
        ben.send(ANN, "two");
        // Waiting for the second message makes sure both are in before the chat opens.
        App.waitFor(() -> App.screen(main).contains("two"));
        row(ContactChatHistoryFragment.recyclerView, 0).performClick();
        Activity chat = App.follow();
        // A long press on the first row deletes that message, leaving one row.
        row(list(chat, R.id.chat_recycler), 0).performLongClick();
        assertEquals(1, rows(chat));
        assertFalse(shown(chat).contains("one"));
        // The deletion reaches the SDK's stored history as well.
        assertEquals(1, Agile.getInstance().getChatHistory(chat, ANN, BEN).size());

        Activity home = chatHome(dash, 0);
        // Answering no keeps the conversation.
        deleteChat(false);
        assertEquals(1, ContactChatHistoryFragment.recyclerView.getAdapter().getItemCount());
        // Answering yes removes it from the list and from the SDK's recent chats.
        deleteChat(true);
        assertEquals(0, ContactChatHistoryFragment.recyclerView.getAdapter().getItemCount());
        assertTrue(Agile.getInstance().getRecentChats(home, ANN).isEmpty());

        // Cara writes while Ben's chat is being deleted: hers comes in above it and stays.
        ben.send(ANN, "three");
        App.waitFor(() -> App.screen(home).contains("three"));
        row(ContactChatHistoryFragment.recyclerView, 0).performLongClick();
        App.dialog().findViewById(R.id.delete_chat).performClick();
        // The question stays open while Cara's message arrives.
        AlertDialog sure = (AlertDialog) App.dialog();
        new Peer(CARA, "cara12345").send(ANN, "Are you there?");
        App.waitFor(() -> App.screen(home).contains("Are you there?"));
        // Confirming now deletes only Ben's conversation, not Cara's newer one.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(100);
        assertEquals(1, ContactChatHistoryFragment.recyclerView.getAdapter().getItemCount());
        assertTrue(App.screen(home).contains("Are you there?"));
        // For recent chats, getEmail holds the account id.
        assertEquals(CARA, Agile.getInstance().getRecentChats(home, ANN).get(0).getEmail());
        assertEquals(1, Agile.getInstance().getRecentChats(home, ANN).size());
    }

    /** Long-press the first conversation, choose "Delete chat", and answer the question. */
    static void deleteChat(boolean yes) {
        // Always acts on the first conversation of the static list.
        row(ContactChatHistoryFragment.recyclerView, 0).performLongClick();
        App.dialog().findViewById(R.id.delete_chat).performClick();
        AlertDialog sure = (AlertDialog) App.dialog();
        assertTrue(App.screen(sure.getWindow().getDecorView()).contains("Are you sure to Delete it"));
        // The positive button deletes, the negative one cancels.
        sure.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle(100);
    }

    @Test
    public void viewContactShowsTheProfileWithPictureAndGoToChat() throws Exception {
        phoneContacts("2348010000002");
        Activity dash = loginAnn();
        App.waitFor(() -> contactCount() == 1);
        // Ben's message starts the conversation, so it shows in tab 0 with his phone-book name.
        Activity main = chatHome(dash, 0);
        ben().send(ANN, "hi");
        App.waitFor(() -> App.screen(main).contains("hi"));
        // The avatar shows the contact's picture larger, and a tap on that opens it.
        avatarOpensPicture(row(ContactChatHistoryFragment.recyclerView, 0).findViewById(R.id.imageViewUserAvatar1), "2.png", "Ben Phone");
        row(ContactChatHistoryFragment.recyclerView, 0).performLongClick();
        // "View contact" in the long-press menu opens the profile.
        App.dialog().findViewById(R.id.viewContact).performClick();
        Activity profile = App.follow();
        // The toolbar title is the phone-book name.
        assertEquals("Ben Phone", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertTrue(shown(profile).contains("2348010000002"));
        // The picture's name comes with the server's user_details reply.
        Intent[] pic = new Intent[1];
        // Clicks the backdrop until the queued picture screen carries 2.png, because the name
        // arrives with a later server reply.
        App.waitFor(() -> {
            profile.findViewById(R.id.backdrop).performClick();
            pic[0] = App.nextActivity();
            return "2.png".equals(pic[0].getStringExtra("frienImg"));
        });
        assertTrue(shown(App.start(pic[0])).contains("Ben Phone"));
        // A reply whose result is null or an object, not the array, is passed over and the screen keeps its values.
        for (String reply : new String[]{"{\"status\":\"Success\",\"result\":null}", "{\"status\":\"Success\",\"result\":{}}"}) {
            // responseResult runs on a daemon thread, so a hang fails the check after 5 seconds
            // instead of blocking the test.
            Thread read = new Thread(() -> ((ProfileActivity) profile).responseResult(reply, "get_user_details", true));
            read.setDaemon(true);
            read.start();
            read.join(5000);
            assertFalse(reply, read.isAlive());
        }
        // The number shown earlier is still there after both replies.
        assertTrue(shown(profile).contains("2348010000002"));

        // "Go to chat" opens Ben's conversation with its history and name.
        profile.findViewById(R.id.relGoToChat).performClick();
        Activity chat = App.follow();
        assertEquals(BEN, chat.getIntent().getStringExtra("FRIEND"));
        String screen = shown(chat);
        assertTrue(screen, screen.contains("hi") && screen.contains("Ben Phone"));

        // A chat started with a typed address, which has no user id: its avatar's picture opens nothing.
        dash.findViewById(R.id.dash_mob_linear_mobile).performLongClick();
        // A typed address goes through the same start-chat dialog.
        startChatWith("bob@gmail.com");
        Activity bobChat = App.follow();
        App.type(bobChat, R.id.chat_edit_message, "hello");
        // Sending a message puts this conversation into the list.
        App.click(bobChat, R.id.chat_send_btn);
        chatHome(dash, 0);
        // The newest conversation is first.
        View bob = row(ContactChatHistoryFragment.recyclerView, 0);
        assertTrue(App.screen(bob).contains("hello"));
        bob.findViewById(R.id.imageViewUserAvatar1).performClick();
        App.dialog().findViewById(R.id.dialogImg).performClick();
        // Tapping the larger picture for a chat with no user id queues no activity.
        assertNull(App.nextActivity());
    }
}
