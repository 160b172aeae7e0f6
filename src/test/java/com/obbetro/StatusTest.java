package com.obbetro;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30 (set my status) and J31 (change my display name), as Ann (user 1), checked on the server as Ben sees her. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    @BeforeClass
    public static void server() { TestServer.start(); }

    @Before
    public void storedUser() {
        new SessionManager(App.app()).setUserDetails("1", "ann@example.com", "Ann Ade", "523001", "ann12345",
                "http://profiles.example/source/profilepic/1.png");
    }


    /** The dashboard menu's "Set status", kept as a controller so that the return from the next screen can be run. */
    private static ActivityController<SetStatusActivity> setStatus() {
        Activity dash = App.dashboard();
        shadowOf(dash).clickMenuItem(R.id.dash_menu_set_status);
        Intent next = App.nextActivity();
        return Robolectric.buildActivity(SetStatusActivity.class, next).setup();
    }

    /** The dashboard menu's "My picture & name". */
    private static Activity myProfile() {
        shadowOf(App.dashboard()).clickMenuItem(R.id.dash_menu_my_profile);
        Activity profile = App.follow();
        assertEquals(MyProfilePicViewActivity.class, profile.getClass());
        return profile;
    }

    /** The raw searchcontacts reply that Ben (user 2) gets for Ann's number. */
    private static String annSeenByBen() throws IOException {
        FormBody body = new FormBody.Builder().add("phonenumber", "mobile_num LIKE '%2348010000001' ").add("userId", "2").build();
        return new OkHttpClient().newCall(new Request.Builder().url("http://app-backend.example/api/searchcontacts")
                .post(body).build()).execute().body().string();
    }

    private static TextView text(Activity a, int id) { return (TextView) a.findViewById(id); }

    /** Opens the entry screen with the edit icon, types and presses OK; returns once the reply is handled. */
    private static Activity submit(Activity from, int editId, String typed) {
        App.click(from, editId);
        Activity entry = App.follow();
        App.type(entry, R.id.edtStatus, typed);
        int toasts = ShadowToast.shownToastCount();
        int requests = TestServer.log().split("/api/set").length;
        App.click(entry, R.id.btnOk);
        App.waitFor(() -> ShadowToast.shownToastCount() > toasts || TestServer.log().split("/api/set").length > requests);
        long end = System.currentTimeMillis() + 500;
        App.waitFor(() -> ShadowToast.shownToastCount() > toasts || System.currentTimeMillis() > end);
        return entry;
    }

    @Test
    public void typedStatusIsSavedListedAndAPickedOneBecomesCurrent() throws IOException {
        ActivityController<SetStatusActivity> c = setStatus();
        SetStatusActivity screen = c.get();
        // Spaces typed around the text are dropped.
        assertTrue(submit(screen, R.id.imgEdit, "  At the gym  ").isFinishing());
        assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        submit(screen, R.id.imgEdit, "Busy");
        c.pause().resume();
        App.idle(100);
        RecyclerView list = screen.findViewById(R.id.statusRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(App.screen(screen), App.screen(list).contains("At the gym\n") && App.screen(list).contains("Busy"));
        assertEquals("Busy", text(screen, R.id.status).getText().toString());
        assertTrue(annSeenByBen().contains("\"message\":\"Busy\""));

        // Picking the older one sends it; the reply makes it current, and Ben sees it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        App.waitFor(() -> "At the gym".equals(text(screen, R.id.status).getText().toString()));
        assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
        assertTrue(annSeenByBen().contains("\"message\":\"At the gym\""));
    }

    @Test
    public void nameChangedOnMyProfileShowsOnReturnAndReopen() throws IOException {
        Activity profile = myProfile();
        assertTrue(App.screen(profile), App.screen(profile).contains("Ann Ade"));
        Activity entry = submit(profile, R.id.myProfileEdit, " Ann Lee ");
        assertTrue(entry.isFinishing());
        assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Lee", text(profile, R.id.myProfileName).getText().toString());
        assertTrue(annSeenByBen().contains("\"username\":\"Ann Lee\""));
        // Opened again from the dashboard, the screen shows the new name.
        assertEquals("Ann Lee", text(myProfile(), R.id.myProfileName).getText().toString());
    }

    /** A blank status or name is refused by the server: the entry screen stays and nothing is stored or shown. */
    @Test
    public void emptyEntriesAreRefused() throws IOException {
        String before = annSeenByBen();
        ActivityController<SetStatusActivity> c = setStatus();
        assertFalse(submit(c.get(), R.id.imgEdit, "   ").isFinishing());
        assertEquals("Status not updated", ShadowToast.getTextOfLatestToast());
        c.pause().resume();
        assertEquals(0, new DatabaseHandler(App.app()).getStatus().size());
        assertEquals("", text(c.get(), R.id.status).getText().toString());

        Activity profile = myProfile();
        String name = text(profile, R.id.myProfileName).getText().toString();
        assertFalse(submit(profile, R.id.myProfileEdit, "").isFinishing());
        assertEquals(name, text(profile, R.id.myProfileName).getText().toString());
        assertEquals(before, annSeenByBen());
    }
}
