/*
 * Signs a user in: onCreate sends anyone with a stored session id straight to the dashboard, and
 * otherwise the login button posts the validated email, password and Firebase device token as a
 * form. responseResult handles the reply tagged LOGIN by reading it with a streaming JSON parser.
 * A successful reply yields the user fields used to log in to the Agile chat client, and only that
 * client's success callback stores credentials and session details, starts the background services
 * and opens the dashboard. A failure of "Already logged in" offers to post a logout for the email,
 * and its reply, tagged LOGOUT_API, is shown as a toast. Each onCreate also requests contact and
 * SIP permissions and copies the local database file into private file storage.
 */
package com.obbetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetro.chat.ChatActivity;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.interfaces.ContactService;
import com.obbetro.interfaces.ServiceExample;
import com.obbetro.interfaces.SharePref;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.obbetro.utils.Validation;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.redwebchat.agile.Agile;
import com.redwebchat.agile.error.AgileLoginError;
import com.redwebchat.agile.events.AgileAuthenticationListener;
import com.redwebchat.agile.objs.AgileUser;
import com.splunk.mint.Mint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, HttpProcessor.HttpResponser {

    /**
     * Activity context, handed to HttpProcessor and SessionManager so requests and session reads
     * are tied to this screen.
     */
    private Context context = LoginActivity.this;
    private DatabaseHandler dbhelper;

    /**
     * Request tags: passed to executeRequest and matched in responseResult to tell a login reply
     * from a logout reply.
     */
    private static final String LOGIN = "login";
    private static final String LOGOUT_API = "logout";
    private SmoothProgressBar mProgressBar;
    /**
     * Shared by the login request and the logout request from the dialog; each builds a new body
     * before sending.
     */
    private RequestBody requestBody;
    private static final int REQUEST_CODE = 17;

    public static String myId;
    /**
     * Permission request codes
     */
    private static final int REQUEST_CONTACT = 1;
    /**
     * Order matters: onRequestPermissionsResult reads only the first result, so READ_CONTACTS is
     * the only denial it reports. USE_SIP comes from this package's Manifest class, not
     * android.Manifest.
     */
    private static String[] PERMISSIONS_CONTACT = {android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_CONTACTS, Manifest.permission.USE_SIP};

    Agile agile;

    String sipid;
    SharePref sp;

    String emailId;

    String passwrod;

    EditText et_pw;
    ImageView iv_show_pw;

    /**
     * True while the password is shown as plain text; flipped by the eye icon's click handler.
     */
    boolean showPassword = false;

    String TAG = "Agile_Example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starts the Mint crash and session reporting before any layout work, so failures during
        // the rest of onCreate are reported too.
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(this, "YOUR_MINT_APP_KEY");

        setContentView(R.layout.activity_login);

        SessionManager sessionManager = new SessionManager(this);
        sp = new SharePref(getApplicationContext());

        dbhelper = new DatabaseHandler(this);

        // Check if contact and SIP permissions are granted
        verifyContactPermissions(this);

        iv_show_pw = (ImageView) findViewById(R.id.iv_show_pw);
        et_pw = (EditText) findViewById(R.id.afrik_login_edt_password);

        agile = Agile.getInstance();

        File backupDir = getFilesDir();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;

        // Relative to Environment.getDataDirectory(), so the source file is the app's AgileData.db
        // under /data/data/com.obbetro/databases.
        String currentDBPath = "/data/com.obbetro/databases/" + "AgileData.db";
        String backupDBPath = "AgileData_db";

        // Copy the local database to the app's private file storage
        File currentDB = new File(data, currentDBPath);
        // The copy lands in getFilesDir() and overwrites any earlier copy with the same name on
        // each onCreate.
        File backupDB = new File(backupDir, backupDBPath);
        // Copies every byte, from position 0 up to source.size(); a missing database file throws
        // FileNotFoundException, which is an IOException and is only printed.
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        iv_show_pw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null transformation method shows the raw characters; a
                // PasswordTransformationMethod masks them again.
                if (showPassword) {
                    et_pw.setTransformationMethod(new PasswordTransformationMethod());
                    showPassword = false;
                } else {
                    et_pw.setTransformationMethod(null);
                    showPassword = true;
                }
            }
        });
        // Only a non-null, non-empty stored user id counts as an existing session; anything else
        // leaves the login form in place.
        String id = sessionManager.getUserId();
        if (id != null && !id.equals("")) {

            startService(new Intent(LoginActivity.this, ContactService.class));

            Intent intent = new Intent(LoginActivity.this, DashBoardActivity.class);
            // Clearing the task means Back from the dashboard cannot return to this login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish() does not return from onCreate, so the listeners below are still registered
            // on the closing activity.
            finish();
        }
        findViewById(R.id.afrik_login_btn).setOnClickListener(this);
        findViewById(R.id.afrik_login_txt_sign_up).setOnClickListener(this);
        ChatActivity.verifyStoragePermissions(this);
    }

    /**
     * Handles the login button and the sign-up link; sign-up opens OTP verification and closes
     * this screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.afrik_login_btn:
                String emailId = ((EditText) findViewById(R.id.afrik_login_edt_email)).getText().toString().trim();
                String password = ((EditText) findViewById(R.id.afrik_login_edt_password)).getText().toString().trim();
                // Checks run in order (empty email, email format, empty password) and the first
                // failure marks its field and stops; inputs are trimmed, so a password of only
                // spaces counts as empty.
                if (emailId.length() == 0) {
                    ((EditText) findViewById(R.id.afrik_login_edt_email)).setError("Enter Email Id");
                    return;
                }
                if (!Validation.isEmailAddressValid(emailId)) {
                    ((EditText) findViewById(R.id.afrik_login_edt_email)).setError("Enter Valid Email Id");
                    return;
                }
                if (password.length() == 0) {
                    ((EditText) findViewById(R.id.afrik_login_edt_password)).setError("Enter Password");
                    return;
                }

                try {
                    if (isConnected()) {
                        // The token may be null if not yet issued; it is then sent as an empty
                        // deviceid rather than left out.
                        String deviceToken = FirebaseInstanceId.getInstance().getToken();
                        Log.i(">>>LoginActivity", "FCm device Token      " + deviceToken);
                        requestBody = new FormBody.Builder()
                                .add("userEmail", emailId)
                                .add("deviceid", deviceToken == null ? "" : deviceToken)
                                .add("passWord", password)
                                .build();
                        // The reply arrives later through responseResult with the tag LOGIN passed
                        // to executeRequest.
                        HttpProcessor httpProcessor = new HttpProcessor(context, true, mProgressBar, "userLogin", "POST", requestBody);
                        httpProcessor.executeRequest(LOGIN);
                        httpProcessor.setHttpResponserListener(this);
                        Log.i(">>>LoginActvity", "userLogin" + "\n" + "userEmail:" + emailId + "\n" + "deviceid:" + deviceToken);
                    } else {
                        Toast.makeText(LoginActivity.this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.afrik_login_txt_sign_up:
                Intent intent = new Intent(LoginActivity.this, OTP_Verification_Activity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private String[] status = {"Available", "Busy", "At School", "At the Movies"};

    /**
     * Filled from the reply's result object and kept as fields so the Agile callbacks can read
     * them later; phoneNumber starts as "" so a reply without it yields a chat id like "_42"
     * rather than "null_42".
     */
    String fieldName = null;
    String sipPass = null;
    String profile_pic = null;
    String userId = null;
    String username = null;
    String phoneNumber = "";

    /**
     * The TAG parameter hides the field of the same name and is the request tag, LOGIN or
     * LOGOUT_API. Any exception thrown while handling either reply ends in the single catch at the
     * bottom, which shows a generic toast.
     */
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        try {
            if (TAG.equals(LOGIN)) {
                Log.i(">>>LoginActivity", "Response received");
                if (result != null && result.length() > 0) {
                    String status = "";

                    JsonFactory f = new JsonFactory();
                    JsonParser jp = f.createJsonParser(result);
                    // Walks tokens until the top-level object closes; for a field name the branch
                    // advances to its value, and the value token then reports the same name
                    // without matching again.
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String nodename = jp.getCurrentName();
                        if ("status".equalsIgnoreCase(nodename)) {
                            jp.nextToken();
                            status = jp.getText();
                        } else if ("msg".equalsIgnoreCase(nodename)) {
                            jp.nextToken();
                            String message = jp.getText();
                            // status is only known if it came before msg in the reply:
                            // {"status":"Failure","msg":"x"} shows "x", but
                            // {"msg":"x","status":"Failure"} compares against the initial empty
                            // status and shows nothing.
                            if (status.equalsIgnoreCase("Failure")) {
                                if (message.equals("Already logged in")) {
                                    // Asks whether to log out the other sessions; Yes posts the
                                    // trimmed email as userMail, No closes this screen.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                                    alertDialogBuilder.setMessage("You are Already Loged In.\n Are you want to logout from all other devices ?");
                                    alertDialogBuilder.setPositiveButton("yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        if (isConnected()) {
                                                            String emailId = ((EditText) findViewById(R.id.afrik_login_edt_email)).getText().toString().trim();
                                                            requestBody = new FormBody.Builder()
                                                                    .add("userMail", emailId)
                                                                    .build();
                                                            HttpProcessor httpProcessor = new HttpProcessor(LoginActivity.this, true, mProgressBar, "userLogoutEmail", "POST", requestBody);
                                                            httpProcessor.executeRequest(LOGOUT_API);
                                                            // No new login is sent after the logout; the user
                                                            // has to press the login button again.
                                                            httpProcessor.setHttpResponserListener(LoginActivity.this);
                                                        } else {
                                                            Toast.makeText(LoginActivity.this, "Your Internet Connection is Unstatble. Please Try Again Later", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } catch (NoClassDefFoundError e) {
                                                        e.printStackTrace();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                    alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                    // Leaves the parse loop once the dialog is up, so fields after
                                    // msg are not read.
                                    break;

                                } else {
                                    // Any other failure message is shown as is and parsing stops.
                                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if ("result".equalsIgnoreCase(nodename)) {
                            // Moves onto the result object's opening brace; the inner loop then
                            // reads its fields until that object's closing brace.
                            jp.nextToken();
                            while (jp.nextToken() != JsonToken.END_OBJECT) {

                                fieldName = jp.getCurrentName();
                                if ("email".equals(fieldName)) {
                                    jp.nextToken();
                                    // This writes the emailId field, not the local of the same
                                    // name in onClick.
                                    emailId = jp.getText();
                                } else if ("userId".equals(fieldName)) {
                                    jp.nextToken();
                                    userId = jp.getText();
                                } else if ("userName".equals(fieldName)) {
                                    jp.nextToken();
                                    username = jp.getText();
                                } else if ("sipid".equals(fieldName)) {
                                    jp.nextToken();
                                    sipid = jp.getText();
                                } else if ("profile_pic".equals(fieldName)) {
                                    jp.nextToken();
                                    profile_pic = jp.getText();
                                } else if ("passWord".equals(fieldName)) {
                                    jp.nextToken();
                                    // The reply's passWord value is stored as the SIP password,
                                    // separate from the password typed into the form.
                                    sipPass = jp.getText();
                                } else if ("phoneNumber".equals(fieldName)) {
                                    jp.nextToken();
                                    phoneNumber = jp.getText();
                                } else {
                                    // Unknown fields are skipped, including any nested object or
                                    // array under them.
                                    jp.skipChildren();
                                }
                            }
                            Log.d(TAG, "login()" + agile.isLoggedIn());


                            final SessionManager sessionManager = new SessionManager(context);

                            // The chat client gets the typed password, not one from the reply; the
                            // username joins phone and id, e.g. "5550100" and "42" give
                            // "5550100_42".
                            final String passwords = ((EditText) findViewById(R.id.afrik_login_edt_password)).getText().toString().trim();
                            agile.login(phoneNumber + "_" + userId, passwords, new AgileAuthenticationListener() {
                                @Override
                                public void onLoginSuccess(AgileUser loggedUser, List<AgileUser> friendList) {
                                    Log.d(TAG, "onLoginSuccess()");

                                    // All UI and session work is posted to the main thread,
                                    // whichever thread the listener is called on.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            Log.d("CHAT_TAG", userId + "|" + username);

                                            // Saves the same chat username and password that were
                                            // just accepted by the client.
                                            sp.saveCred(phoneNumber + "_" + userId, username, passwords);

                                            Toast.makeText(LoginActivity.this, "onLoginSuccess()", Toast.LENGTH_SHORT).show();

                                            sessionManager.setUserDetails(userId, emailId, username, sipid, sipPass, "http://profiles.example/source/profilepic/" + profile_pic);
                                            // The session is only stored after the chat login
                                            // succeeds; a chat failure leaves no stored user id,
                                            // so the next onCreate shows the form again.
                                            sessionManager.setUserLoggedIn(true);

                                            passwrod = ((EditText) findViewById(R.id.afrik_login_edt_password)).getText().toString().trim();
                                            sessionManager.setPassword(passwrod);
                                            startService(new Intent(LoginActivity.this, ServiceExample.class));
                                            startService(new Intent(LoginActivity.this, ContactService.class));
                                            startActivity(new Intent(getApplicationContext(), DashBoardActivity.class));
                                            finish();
                                        }
                                    });

                                }

                                @Override
                                public void onLoginFailed(AgileLoginError error) {
                                    Log.d(TAG, "onLoginFailed()");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(LoginActivity.this, "onLoginFailed()", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            });


                        }
                    }
                }
            }
            // For logout, a null reply is ignored and an empty one returns early.
            if (TAG.equals(LOGOUT_API)) {
                if (result != null) {
                    if (result.length() <= 0) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString yields an empty string when msg is absent, so the toast may be
                        // blank but not "null".
                        String res = jsonObject.optString("msg");
                        if (res != null) {
                            Toast.makeText(LoginActivity.this, "" + res, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LoginActivity.this, "Problem occurs..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * True only when there is an active network and it reports connected; checked before each
     * request is built.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * If any of the three permissions is missing, all three are requested together under
     * REQUEST_CONTACT.
     */
    public static void verifyContactPermissions(Activity activity) {
        int permission_write = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_CONTACTS);
        int permission_read = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CONTACTS);
        int permission_sip = ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_SIP);
        if (permission_write != PackageManager.PERMISSION_GRANTED || permission_read != PackageManager.PERMISSION_GRANTED || permission_sip != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CONTACT, REQUEST_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACT) {
            // Only the first entry, READ_CONTACTS, is checked; an empty result array shows
            // nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                Toast.makeText(getApplicationContext(), "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();

        }
    }


}
