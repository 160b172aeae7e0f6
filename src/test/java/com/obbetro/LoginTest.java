/*
 * Robolectric tests that drive the login and sign-up screens against a test server started once
 * for the class. Each test runs the launcher through the splash, types into fields and taps
 * buttons, then checks field errors, toasts, dialogs, the next activity, the stored session and
 * the started services. login() takes a toast count before its tap so that a toast left from an
 * earlier step cannot end its wait. requests() and smsCode() read the server's request log to
 * count calls and to pull the latest one-time code. Started services are popped one per
 * nextService() call, so consecutive calls check the order they started in.
 */
package com.obbetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.obbetro.interfaces.CallingService;
import com.obbetro.interfaces.ContactService;
import com.obbetro.interfaces.GetLocation;
import com.obbetro.interfaces.ServiceExample;
import com.obbetro.interfaces.SharePref;
import com.obbetro.utils.SessionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: stay logged in, log in, log out of other devices, sign up. Each login uses its own account (one install per test). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started once for the class, so the server log grows across tests; for that reason counts are
     * always compared as before/after differences.
     */
    @BeforeClass
    public static void server() { TestServer.start(); }

    /** The user's answers to the contacts, SIP and storage prompts of the login screen. */
    @Before
    public void granted() {
        // Granted before each test so that every flow runs as if the user had accepted each
        // prompt.
        shadowOf(App.app()).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
                android.Manifest.permission.USE_SIP, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher: the splash runs out, its chat service starts, and the next screen opens. */
    private static Activity afterSplash() {
        App.launch();
        // Order matters: the splash is idled past its delay before its started service is run and
        // the activity it asked for is followed.
        App.idle(5000);
        App.runServices();
        // Returns the screen the splash opened: the login screen, or one that forwards on when a
        // user is stored.
        return App.follow();
    }

    private static String error(Activity a, int id) {
        // The inline error set on the field; null means the field was not refused, which the
        // assertions use to tell a refused field from a passed one.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static void type(Activity login, String email, String password) {
        // Fills both fields without tapping, so that callers can check on-screen validation on its
        // own.
        App.type(login, R.id.afrik_login_edt_email, email);
        App.type(login, R.id.afrik_login_edt_password, password);
    }

    /** Types and taps Login; returns the activity that the app then asks for, or null when a toast or dialog came first. */
    private static Intent login(Activity login, String email, String password) {
        type(login, email, password);
        // Counted before the click so that only a toast raised by this tap ends the wait.
        int toasts = ShadowToast.shownToastCount();
        App.click(login, R.id.afrik_login_btn);
        // One-element array because a lambda can only capture effectively final locals, yet must
        // hand back the activity it found.
        Intent[] next = {null};
        // Stops at the first of three outcomes: an activity was requested, a new toast appeared,
        // or a dialog is showing; the assignment inside the condition keeps whatever
        // nextActivity() returned.
        App.waitFor(() -> (next[0] = App.nextActivity()) != null || ShadowToast.shownToastCount() > toasts
                || App.dialog() != null && App.dialog().isShowing());
        // Null unless an activity was requested; for example, a wrong password ends the wait on a
        // toast.
        return next[0];
    }

    /**
     * Each call pops the next service started since the last pop; when none is left, Robolectric
     * returns null and the chained call throws.
     */
    private static String nextService() { return shadowOf(App.app()).getNextStartedService().getComponent().getClassName(); }

    /** Another phone logs in as this user (the server then refuses a second device). */
    private static void loginElsewhere(String email, String password) throws IOException {
        // A fixed device id that differs from this install's, so the server sees the account as
        // already in use on another phone.
        FormBody body = new FormBody.Builder().add("userEmail", email).add("deviceid", "other-phone").add("passWord", password).build();
        // Sent directly with OkHttp, outside the app; only its effect on the server's state
        // matters, so the response is just closed.
        new OkHttpClient().newCall(new Request.Builder().url("http://app-backend.example/api/userLogin").post(body).build()).execute().close();
    }

    @Test
    public void storedUserGoesStraightToTheDashboard() {
        // A stored user with a non-empty id makes the launch skip the login form.
        new SessionManager(App.app()).setUserDetails("3", "cara@example.com", "Cara Mensah", "523003", "sip-cara-5168", "");
        Activity login = afterSplash();
        // The login screen still opens, but it finishes at once after starting the contact service
        // and asking for the dashboard.
        assertTrue(login.isFinishing());
        assertEquals(ContactService.class.getName(), nextService());
        assertEquals(DashBoardActivity.class, App.follow().getClass());
        // The dashboard starts the call and location services.
        assertEquals(CallingService.class.getName(), nextService());
        assertEquals(GetLocation.class.getName(), nextService());
    }

    @Test
    public void loginChecksTheFieldsAndThePasswordThenOpensTheDashboard() {
        Activity login = afterSplash();
        // With no stored session, the splash lands on the login screen.
        assertEquals(LoginActivity.class, login.getClass());
        // A malformed email is refused on the screen, before any request.
        type(login, "ann@example", "ann12345");
        App.click(login, R.id.afrik_login_btn);
        assertEquals("Enter Valid Email Id", error(login, R.id.afrik_login_edt_email));
        // A well-formed email with a wrong password does reach the server; the refusal comes back
        // as a toast, so login() returns null.
        assertNull(login(login, "ann@example.com", "wrong"));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());

        // The right password makes the app ask for the dashboard.
        Intent next = login(login, "ann@example.com", "ann12345");
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onLoginSuccess()", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A new SessionManager reads back what the login stored.
        SessionManager session = new SessionManager(App.app());
        assertEquals("1", session.getUserId());
        assertEquals("Ann Ade", session.getUserName());
        assertEquals("sip-ann-7741", session.getSipPass());
        // The reply's SIP password goes to the session only, not to the device log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("sip-ann-7741")));
        assertEquals("2348010000001_1", new SharePref(App.app()).getCred()[0]); // the chat account
        // A successful login starts the chat service before the contact service.
        assertEquals(ServiceExample.class.getName(), nextService());
        assertEquals(ContactService.class.getName(), nextService());
    }

    @Test
    public void loggedInElsewhereYesLogsTheOtherDeviceOutThenLoginWorks() throws IOException {
        // Another device logs in first, so this install's login meets the server's refusal of a
        // second device.
        loginElsewhere("ben@example.com", "ben12345");
        Activity login = afterSplash();
        // The refusal shows a dialog rather than a toast or an activity, so login() returns null.
        assertNull(login(login, "ben@example.com", "ben12345"));
        AlertDialog ask = (AlertDialog) App.dialog();
        // Answering yes asks for a logout of every device; the wait ends on the confirming toast.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> "Logged out from all devices. Please login again".equals(ShadowToast.getTextOfLatestToast()));
        // Logging in again with the same credentials now reaches the dashboard.
        assertEquals(DashBoardActivity.class.getName(), login(login, "ben@example.com", "ben12345").getComponent().getClassName());
        assertEquals("2", new SessionManager(App.app()).getUserId());
    }

    @Test
    public void signUpRefusesAWrongCodeThenTheNewAccountLogsIn() {
        Activity login = afterSplash();
        // The sign-up link finishes the login screen and opens the OTP screen.
        App.click(login, R.id.afrik_login_txt_sign_up);
        assertTrue(login.isFinishing());
        Activity otp = App.follow();
        assertEquals(OTP_Verification_Activity.class, otp.getClass());
        App.type(otp, R.id.otp_edt_mobile, "2348010000077");
        App.click(otp, R.id.otp_btn_send);
        // The registration fields show only after the code request has been handled.
        App.waitFor(() -> otp.findViewById(R.id.otp_layout_register).isShown());
        // The code is read from the server log, not from a device SMS.
        String code = smsCode("2348010000077");

        // Picks a code sure to differ from the real one: 0001 when the real code is 0000,
        // otherwise 0000.
        App.type(otp, R.id.otp_edt_code, code.equals("0000") ? "0001" : "0000");
        App.type(otp, R.id.otp_edt_name, "Dan Uche");
        App.type(otp, R.id.otp_edt_email, "dan@example.com");
        App.type(otp, R.id.otp_edt_password, "dan12345");
        App.click(otp, R.id.otp_btn_register);
        App.waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the user on the OTP screen, and no activity is requested.
        assertNull(App.nextActivity());

        App.type(otp, R.id.otp_edt_code, code);
        App.click(otp, R.id.otp_btn_register);
        // The right code finishes the OTP screen, which hands back to a fresh login screen.
        App.waitFor(otp::isFinishing);
        Activity back = App.follow();
        assertEquals(LoginActivity.class, back.getClass());
        assertEquals(DashBoardActivity.class.getName(), login(back, "dan@example.com", "dan12345").getComponent().getClassName());
        assertEquals("Dan Uche", new SessionManager(App.app()).getUserName());
    }

    /** The code in the last SMS that the server sent to this number (the log keeps earlier runs). */
    private static String smsCode(String mobile) {
        // Searches the whole log for every SMS line to this number and captures its four-digit
        // code.
        Matcher sms = Pattern.compile("SMS to " + mobile + ": your code is (\\d{4})").matcher(TestServer.log());
        String code = null;
        while (sms.find()) code = sms.group(1);
        // The last match wins; the result is null when no SMS to this number was logged.
        return code;
    }

    /**
     * Splitting on the path plus a newline with limit -1 keeps trailing empty pieces, so the count
     * is occurrences plus one; a log with two matching lines gives 3. Callers only compare two
     * counts, so the extra one cancels out.
     */
    private static int requests(String name) { return TestServer.log().split("/api/" + name + "\n", -1).length; }

    /** Empty fields are refused on the screen (and a stored empty id is no user); "No" to the logout question closes the screen. */
    @Test
    public void emptyFieldsSendNothingAndNoClosesTheScreen() throws IOException {
        // A stored session whose id is empty counts as no user, so the login screen stays.
        new SessionManager(App.app()).setUserDetails("", "", "", "", "", "");
        // Makes the later valid login meet the second-device dialog.
        loginElsewhere("cara@example.com", "cara12345");
        Activity login = afterSplash();
        assertEquals(LoginActivity.class, login.getClass());
        // Baseline that shows the refused taps below send no login request.
        int sent = requests("userLogin");
        // A lone space is refused as an empty email, so the email is checked after trimming.
        type(login, " ", "cara12345");
        App.click(login, R.id.afrik_login_btn);
        assertEquals("Enter Email Id", error(login, R.id.afrik_login_edt_email));
        type(login, "cara@example.com", "");
        App.click(login, R.id.afrik_login_btn);
        assertEquals("Enter Password", error(login, R.id.afrik_login_edt_password));

        // Baseline that shows that answering No sends no logout.
        int logouts = requests("userLogoutEmail");
        assertNull(login(login, "cara@example.com", "cara12345"));
        // Exactly one more request: the two taps refused on screen added nothing.
        assertEquals(sent + 1, requests("userLogin"));
        ((AlertDialog) App.dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets pending main-looper work run, so the effect of the No click can be seen.
        App.idle(0);
        assertTrue(login.isFinishing());
        // No logout request was sent for the No answer.
        assertEquals(logouts, requests("userLogoutEmail"));
    }

    /** Sign-up needs a phone number and a well-formed email before it asks the server; an email already in use is refused. */
    @Test
    public void signUpFieldRulesAndATakenEmail() {
        Activity login = afterSplash();
        App.click(login, R.id.afrik_login_txt_sign_up);
        Activity otp = App.follow();
        // Baseline of code requests, taken before the empty-number tap.
        int codes = requests("sendOtp");
        App.click(otp, R.id.otp_btn_send);
        // An empty phone number is refused on the screen.
        assertEquals("Enter Phone Number", error(otp, R.id.otp_edt_mobile));
        App.type(otp, R.id.otp_edt_mobile, "2348010000088");
        App.click(otp, R.id.otp_btn_send);
        App.waitFor(() -> otp.findViewById(R.id.otp_layout_register).isShown());
        // Only the second tap, made with a number, reached the server.
        assertEquals(codes + 1, requests("sendOtp"));
        String code = smsCode("2348010000088");
        App.type(otp, R.id.otp_edt_code, code);
        App.type(otp, R.id.otp_edt_name, "Ann Two");
        App.type(otp, R.id.otp_edt_email, "ann@example");
        App.type(otp, R.id.otp_edt_password, "ann22222");
        // Baseline that shows the malformed email below is refused without a request.
        int registers = requests("userRegister");
        App.click(otp, R.id.otp_btn_register);
        // The malformed email is refused on the screen.
        assertEquals("Enter Valid Email Id", error(otp, R.id.otp_edt_email));
        App.type(otp, R.id.otp_edt_email, "ann@example.com");
        App.click(otp, R.id.otp_btn_register);
        // The well-formed email goes to the server, which refuses it because it is already in use.
        App.waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one register request: the refused malformed tap added none.
        assertEquals(registers + 1, requests("userRegister"));
        // The screen stays open after the server's refusal.
        assertFalse(otp.isFinishing());
    }
}
