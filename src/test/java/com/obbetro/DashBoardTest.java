/*
 * Robolectric tests that drive the dashboard screen against a test server started once for the
 * class, with a logged-in user stored in the session before each test. Each test reaches the
 * dashboard through the splash and login screens, picks menu entries on the activity shadow, then
 * reads fragment fields, field errors, toasts and started intents. The `shown` controller is the
 * one piece of state the helpers share: `dashboard()` tears down any earlier dashboard before it
 * builds a new one, and `leave()` runs after every test. Server-side effects are checked in two
 * ways: by counting request paths in the server log, and by asking the server for the user record
 * directly over OkHttp.
 */
package com.obbetro;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbetro.fragment.DashBoardFragment;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 and J32-J36: the dashboard home, edit profile, feedback, rate us, contact business and about us, as Ann (user 1). */
@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {
    @BeforeClass
    public static void server() { TestServer.start(); }

    @Before
    public void storedUser() {
        // With a stored user, the launch goes past login to the dashboard. The stored picture
        // URL's host differs from the one the profile test expects after an update, so that
        // assertion can only pass if the update replaced it.
        new SessionManager(App.app()).setUserDetails("1", "ann@example.com", "Ann Ade", "523001", "sip-ann-7741",
                "http://profiles.example/source/profilepic/1.png");
        // `fromWhere` is a static field, so a value left by an earlier test in the same JVM would
        // otherwise carry over.
        DashBoardFragment.fromWhere = "true"; // as in a fresh process
    }

    /**
     * Set only by `dashboard()` and cleared by `leave()`. It is null when no dashboard is live.
     */
    private ActivityController<DashBoardActivity> shown;

    /** Launch with a stored user: the splash leads through the login screen to the dashboard (the one before is left). */
    private Activity dashboard() {
        // Tearing down first lets a test start the dashboard twice, as the offline restart does,
        // without two live instances.
        leave();
        App.launch();
        App.idle(5000);
        // Moves on to the screen the splash started. The intent that screen starts next is then
        // built and run through its full lifecycle by `setup()`.
        App.follow();
        shown = Robolectric.buildActivity(DashBoardActivity.class, App.nextActivity()).setup();
        return shown.get();
    }

    /** The user leaves the app and the system ends the dashboard (its forms are kept for the next one). */
    @After
    public void leave() {
        // Runs the lifecycle in order: pause, stop, destroy. The null check covers tests that
        // never built a dashboard and the call made from `dashboard()` itself.
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Picks a dashboard menu entry; returns the fragment then shown. */
    private static Fragment open(Activity dash, int menuId) {
        shadowOf(dash).clickMenuItem(menuId);
        // Runs the posted fragment transaction, so the lookup below sees the fragment the menu
        // entry put in the container.
        App.idle(0);
        return shown(dash);
    }

    /**
     * `dash_container` is where the menu entries place their screens, so this is the fragment
     * currently in view.
     */
    private static Fragment shown(Activity dash) { return dash.getFragmentManager().findFragmentById(R.id.dash_container); }

    private static void type(Fragment f, int id, String text) { ((EditText) f.getView().findViewById(id)).setText(text); }

    private static String error(Fragment f, int id) {
        // Null means the field was accepted, so asserting a message also proves the field was
        // rejected.
        CharSequence e = ((EditText) f.getView().findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Taps a button whose reply comes from the server; returns once a toast shows. */
    private static void send(Fragment f, int id) {
        // Counting toasts, rather than comparing their text, still catches a reply whose message
        // matches the previous toast. The phone test relies on this when it sends twice in a row.
        int toasts = ShadowToast.shownToastCount();
        f.getView().findViewById(id).performClick();
        App.waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * The `-1` limit keeps trailing empty parts, so the length is the number of matches plus one.
     * For example, two matching lines give 3. Callers compare only differences, so the extra one
     * cancels out. A match needs the name to be followed directly by a newline.
     */
    private static int requests(String name) { return TestServer.log().split("/api/" + name + "\n", -1).length; }

    private static String userDetails(String id) throws IOException {
        // Queries the server directly, bypassing the app, so the assertions see what the server
        // actually stored. `execute()` blocks until the reply arrives.
        FormBody body = new FormBody.Builder().add("userId", id).build();
        return new OkHttpClient().newCall(new Request.Builder().url("http://app-backend.example/api/user_details")
                .post(body).build()).execute().body().string();
    }

    private static String picture(String details) {
        // Captures the `ProfilePic` value up to the next quote. If the field is missing, the
        // assertion prints the whole reply.
        Matcher m = Pattern.compile("\"ProfilePic\":\"([^\"]*)\"").matcher(details);
        assertTrue(details, m.find());
        return m.group(1);
    }

    @Test
    public void homeShowsAndStoresTheServerSlidesAndItsTilesOpenInfoAndChat() {
        Activity dash = dashboard();
        ViewPager pager = dash.findViewById(R.id.viewpager);
        // The slides arrive from the server asynchronously, so the test waits until the adapter
        // holds all three.
        App.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The same three slides are stored locally; the offline restart below depends on that
        // copy.
        assertEquals(3, new DatabaseHandler(App.app()).getDashBoardSlide().getChatListModels().size());
        App.idle(20000); // the slides advance every 10 s
        assertEquals(1, pager.getCurrentItem());
        dash.findViewById(R.id.dash_mob_linear_info).performClick();
        assertEquals(LightInfoCategoriesActivity.class.getName(), App.nextActivity().getComponent().getClassName());
        dash.findViewById(R.id.dash_mob_linear_mobile).performClick();
        assertEquals(ChatMainActivity.class.getName(), App.nextActivity().getComponent().getClassName());

        // Offline, the next start shows the stored slides, and the info tile asks for a connection.
        shadowOf((ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Baseline taken before the restart; an equal count afterwards shows that the offline
        // start made no slides request.
        int fetched = requests("dashboardslides");
        Activity offline = dashboard();
        assertEquals(3, ((ViewPager) offline.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(fetched, requests("dashboardslides"));
        offline.findViewById(R.id.dash_mob_linear_info).performClick();
        assertEquals("Please Make sure Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's gallery: every picture it is asked for is the one file given here (with no path: a name only). */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set it before the provider is queried. Null switches the cursor to
         * the name-only form.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // With a path, the cursor has only a `_data` column holding the file path. Without
            // one, it has only `_display_name`, which leaves the app to read the picture through
            // the content stream registered below.
            MatrixCursor c = new MatrixCursor(new String[] {path == null ? "_display_name" : "_data"});
            c.addRow(new Object[] {path == null ? "photo.png" : path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void profileIsFilledAPickedPictureIsCroppedSquareAndUpdateSendsIt() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        // A 300×200 picture, so the 200×200 upload checked at the end shows that the crop keeps
        // the shorter side as the square's edge.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        Gallery.path = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        Activity dash = dashboard();
        Fragment profile = open(dash, R.id.dash_menu_profile);
        EditText name = profile.getView().findViewById(R.id.edtUserName);
        // The profile fields fill after a server reply, so the test waits for the name before
        // reading the other fields.
        App.waitFor(() -> name.getText().toString().startsWith("Ann "));
        assertEquals("ann@example.com", ((EditText) profile.getView().findViewById(R.id.edtEmailid)).getText().toString());
        // The session holds `523001`, so this value shows that the field is filled from the server
        // record, not from the session.
        assertEquals("2348010000001", ((EditText) profile.getView().findViewById(R.id.edtRegMobileNo)).getText().toString());

        // A gallery that gives no file path: the picture is read through it, then the crop is cancelled.
        Gallery.path = null;
        Uri named = Uri.parse("content://media/external/images/media/8");
        byte[] png = Files.readAllBytes(photo.toPath());
        shadowOf(App.app().getContentResolver()).registerInputStreamSupplier(named, () -> new ByteArrayInputStream(png));
        profile.getView().findViewById(R.id.imgUpdateProfile).performClick();
        // Delivers a picked result to the activity, matched to the intent that the tap started.
        shadowOf(dash).receiveResult(shadowOf(dash).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(named));
        assertTrue(profile.getView().findViewById(R.id.fl_cropview).isShown());
        profile.getView().findViewById(R.id.button_cancel).performClick();
        // Restores the path, so the second pick goes through the file-path branch.
        Gallery.path = photo.getPath();

        profile.getView().findViewById(R.id.imgUpdateProfile).performClick();
        // Taking the next started intent removes it, so this is the pick from the second tap, not
        // the first.
        ShadowActivity.IntentForResult pick = shadowOf(dash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(dash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(profile.getView().findViewById(R.id.fl_cropview).isShown());
        profile.getView().findViewById(R.id.button_save).performClick();

        name.setText("Ann Lee");
        send(profile, R.id.btnUpdateProfile);
        assertEquals("Data Updated Successfully", ShadowToast.getTextOfLatestToast());
        // A successful update returns to the home fragment.
        assertTrue(shown(dash) instanceof DashBoardFragment);
        String details = userDetails("1");
        assertTrue(details, details.contains("\"Name\":\"Ann Lee\""));
        // The session picture becomes the upload host's prefix plus the file name the server now
        // stores.
        assertEquals("http://profile-host.example/source/profilepic/" + picture(details), new SessionManager(App.app()).getProfilePic());
        shadowOf(dash).clickMenuItem(R.id.dash_menu_my_profile);
        assertEquals("Ann Lee", ((TextView) App.follow().findViewById(R.id.myProfileName)).getText().toString());
        // The test server keeps uploaded pictures under `target/stub-files/profilepic`.
        BufferedImage sent = ImageIO.read(new File("target/stub-files/profilepic/" + picture(details)));
        assertEquals(200, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void feedbackIsSentOnlyWhenWritten() {
        Activity dash = dashboard();
        Fragment feedback = open(dash, R.id.dash_menu_feedback);
        int sent = requests("user_Feedback");
        // Spaces alone count as empty. The `sent + 1` check below proves this click sent nothing.
        type(feedback, R.id.edtFeedBack, "   ");
        feedback.getView().findViewById(R.id.btnFeedBackSubmit).performClick();
        assertEquals("Give Feedback About our Service", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.edtFeedBack, "Handy city guide");
        send(feedback, R.id.btnFeedBackSubmit);
        assertEquals(sent + 1, requests("user_Feedback"));
        assertEquals("Successfully Send ", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(dash) instanceof DashBoardFragment);
    }

    @Test
    public void rateUsNeedsAllThreeBars() {
        Activity dash = dashboard();
        Fragment rate = open(dash, R.id.dash_menu_rate_us);
        ((RatingBar) rate.getView().findViewById(R.id.rate_Quality)).setRating(4);
        ((RatingBar) rate.getView().findViewById(R.id.rate_Quantity)).setRating(3);
        rate.getView().findViewById(R.id.submit).performClick();
        assertEquals("Rate Us About Bug", ShadowToast.getTextOfLatestToast());
        assertEquals(rate, shown(dash));
        ((RatingBar) rate.getView().findViewById(R.id.rate_Delivery)).setRating(5);
        rate.getView().findViewById(R.id.submit).performClick();
        // Lets the fragment swap run before the check.
        App.idle(0);
        assertTrue(shown(dash) instanceof DashBoardFragment);
    }

    @Test
    public void contactBusinessChecksTheCompanyAndThePhoneThenSends() {
        Activity dash = dashboard();
        Fragment contact = open(dash, R.id.dash_menu_contact_business);
        // Because the form keeps its text from an earlier test, the name is cleared here so the
        // empty-name check is real.
        type(contact, R.id.edtCompanyName, ""); // the form keeps what was typed the time before
        // Five characters, one below the minimum of six.
        type(contact, R.id.edtCompanyMobileNo, "12345");
        contact.getView().findViewById(R.id.btnSubmitListing).performClick();
        assertEquals("Please Enter Company Name", error(contact, R.id.edtCompanyName));
        assertEquals("Please Enter Valid Mobile No", error(contact, R.id.edtCompanyMobileNo));
        type(contact, R.id.edtCompanyName, "Mama Put Kitchen");
        type(contact, R.id.edtCompanyCity, "Lagos");
        // Eleven characters, inside the accepted range.
        type(contact, R.id.edtCompanyMobileNo, "08012345678");
        send(contact, R.id.btnSubmitListing);
        assertEquals("Successfully Send ", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(dash) instanceof DashBoardFragment);
    }

    @Test
    public void aboutUsShowsTheVersion() {
        Fragment about = open(dashboard(), R.id.dash_menu_about_us);
        assertTrue(App.screen(about.getView()).contains("Version 1.0"));
    }

    /** The user name is required; an update without a new picture keeps the old one. */
    @Test
    public void profileNeedsANameAndKeepsThePictureWhenNoneIsPicked() throws IOException {
        String before = picture(userDetails("1"));
        Fragment profile = open(dashboard(), R.id.dash_menu_profile);
        EditText name = profile.getView().findViewById(R.id.edtUserName);
        // Waits for the server-filled name, so the blank typed next is not overwritten.
        App.waitFor(() -> name.getText().length() > 0);
        int sent = requests("edit_user_details");
        name.setText(" ");
        profile.getView().findViewById(R.id.btnUpdateProfile).performClick();
        // The name error is set on the `TextInputLayout`, not on the `EditText`, unlike the
        // contact form.
        assertEquals("Please Enter UserName", ((TextInputLayout) profile.getView().findViewById(R.id.txtUserName)).getError().toString());
        name.setText("Ann Ade");
        send(profile, R.id.btnUpdateProfile);
        // Exactly one request was sent: the blank attempt sent none.
        assertEquals(sent + 1, requests("edit_user_details"));
        assertEquals("Data Updated Successfully", ShadowToast.getTextOfLatestToast());
        // With no new picture picked, the server keeps the earlier file name.
        assertEquals(before, picture(userDetails("1")));
    }

    /** Cancel returns home without a request; home then shows the stored slides; each form opens again; a left home stops. */
    @Test
    public void cancelReturnsHomeFromStoredSlidesAndTheFormsOpenAgain() {
        Activity dash = dashboard();
        ViewPager left = dash.findViewById(R.id.viewpager);
        App.waitFor(() -> left.getAdapter() != null);
        // Baselines for both request kinds, taken after the first slides arrived.
        int fetched = requests("dashboardslides"), sent = requests("user_Feedback");
        Fragment feedback = open(dash, R.id.dash_menu_feedback);
        type(feedback, R.id.edtFeedBack, "Never mind");
        feedback.getView().findViewById(R.id.btnFeedBackCancel).performClick();
        App.idle(0);
        assertTrue(shown(dash) instanceof DashBoardFragment);
        // The home screen rebuilt after cancel still has three slides, taken from storage without
        // a new request.
        assertEquals(3, ((ViewPager) shown(dash).getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(fetched, requests("dashboardslides"));
        assertEquals(sent, requests("user_Feedback"));
        open(dash, R.id.dash_menu_rate_us).getView().findViewById(R.id.cancel).performClick();
        App.idle(0);
        assertTrue(shown(dash) instanceof DashBoardFragment);
        // The menu returns the same feedback instance, so the form is reused, not recreated.
        assertEquals(feedback, open(dash, R.id.dash_menu_feedback));
        assertTrue(feedback.getView().isShown());
        // The home views that were left no longer advance.
        App.idle(30000);
        assertEquals(0, left.getCurrentItem());
    }

    /** The phone must have 6 to 17 characters. */
    @Test
    public void contactPhoneLengthBounds() {
        Fragment contact = open(dashboard(), R.id.dash_menu_contact_business);
        type(contact, R.id.edtCompanyName, "Mama Put Kitchen");
        // Eighteen characters, one over the maximum of seventeen.
        type(contact, R.id.edtCompanyMobileNo, "234801000000000001");
        contact.getView().findViewById(R.id.btnSubmitListing).performClick();
        assertEquals("Please Enter Valid Mobile No", error(contact, R.id.edtCompanyMobileNo));
        // Seventeen characters, the upper bound, is accepted.
        type(contact, R.id.edtCompanyMobileNo, "23480100000000001");
        send(contact, R.id.btnSubmitListing);
        assertEquals("Successfully Send ", ShadowToast.getTextOfLatestToast());
        // A successful send returns to the home screen, so the form has to be opened again from
        // the menu.
        contact = open(shown.get(), R.id.dash_menu_contact_business);
        // Six characters, the lower bound, is accepted; the company name is still in the field
        // from before.
        type(contact, R.id.edtCompanyMobileNo, "123456");
        send(contact, R.id.btnSubmitListing);
        assertEquals("Successfully Send ", ShadowToast.getTextOfLatestToast());
    }

    /** The menu also reaches the screens that no other file starts. */
    @Test
    public void menuReachesSearchStatusAndCountryCity() {
        Activity dash = dashboard();
        // Parallel arrays: the menu entry at index i must start the screen at index i.
        int[] items = {R.id.dash_menu_search, R.id.dash_menu_set_status, R.id.dash_menu_country_city};
        Class<?>[] screens = {SearchActivity.class, SetStatusActivity.class, TabsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(dash).clickMenuItem(items[i]);
            // Each call takes the next started intent, so one loop pass checks one menu entry.
            assertEquals(screens[i].getName(), App.nextActivity().getComponent().getClassName());
        }
    }
}
