/*
 * Shows one text field whose meaning depends on the "from" intent extra: it either posts a new
 * status or a new user name through HttpProcessor. The reply comes back through responseResult,
 * and the request tag tells the two apart. A successful name change writes the name into
 * MyProfilePicViewActivity's static TextView and into the session. A successful status change
 * stores the text in the local database, closes the screen and raises SetStatusActivity.isRefresh.
 */
package com.obbetro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.HttpProcessor;
import com.obbetro.utils.SessionManager;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NewStatusActivity extends AppCompatActivity implements HttpProcessor.HttpResponser {
    /**
     * Tag given to executeRequest for the user-name request; responseResult matches it to route
     * that reply.
     */
    private String GET_UPDATE_PROFILE = "get_registration";
    /**
     * Trimmed text captured on each OK press; the status branch of responseResult stores this
     * value, so it holds whatever was typed at the last press.
     */
    private String strStatus;
    public static ArrayList<HashMap<String,String>> statusArrayList1 = null;
    private RequestBody requestBody;
    private SessionManager sessionManager;
    private SmoothProgressBar mProgressBar;
    private String fromWhere;
    private DatabaseHandler dbHelper;
    /**
     * Tag for the status request, routed the same way as the user-name tag.
     */
    private static final String GET_STATUS_MESSSAGE = "get_status_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging"); // Set the environment
        Mint.initAndStartSession(this, "MINT_API_KEY");
        setContentView(R.layout.activity_new_status);
        sessionManager = new SessionManager(NewStatusActivity.this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add new status");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        try{
            // The "from" extra picks the mode: "setStatus" posts a status and "myProfile" posts a
            // user name; any other value leaves the OK button doing nothing.
            fromWhere=getIntent().getStringExtra("from");
        }catch (Exception e){
            e.printStackTrace();
        }
        dbHelper = new DatabaseHandler(this);
        if (fromWhere.equals("myProfile")){
            EditText edtStatus= (EditText) findViewById(R.id.edtStatus);
            edtStatus.setHint("Enter Profile Name");
        }
        Button btnOk=(Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText edtStatus= (EditText) findViewById(R.id.edtStatus);
                // Read on every click, so each press sends the current text, even an empty string.
                strStatus=edtStatus.getText().toString().trim();
                if (fromWhere.equals("setStatus")){
                    requestBody = new FormBody.Builder().add("status",strStatus).add("userId",sessionManager.getUserId()).build();
                    HttpProcessor processor = new HttpProcessor(NewStatusActivity.this, true, NewStatusActivity.this.mProgressBar, "setStatus", "POST", requestBody);
                    processor.executeRequest(GET_STATUS_MESSSAGE);
                    processor.setHttpResponserListener(NewStatusActivity.this);

                }else if (fromWhere.equals("myProfile")){
                    SessionManager sessionManager = new SessionManager(NewStatusActivity.this);
                    // The typed text goes out as the "userName" field, paired with the session's
                    // user id.
                    requestBody = new FormBody.Builder().add("userName",strStatus).add("userId",sessionManager.getUserId()).build();
                    HttpProcessor processor = new HttpProcessor(NewStatusActivity.this, false, NewStatusActivity.this.mProgressBar, "setUsername", "POST", requestBody);
                    processor.executeRequest(GET_UPDATE_PROFILE);
                    processor.setHttpResponserListener(NewStatusActivity.this);
                }

            }
        });

        Button btnCancel=(Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity already; the extra finish() only repeats that.
        super.onBackPressed();
        finish();
    }

    @Override
    public void responseResult(String response, String TAG, boolean isOnline) {
        // The tag handed to executeRequest comes back here and decides which reply is being
        // handled.
        if (TAG.equals(GET_UPDATE_PROFILE)) {
            try {
                if (response != null && response.length()>0) {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.optString("message");
                    String statusMessage = jsonObject.optString("status");

                    // Only the exact, case-sensitive "SUCCESS" counts; any other status leaves the
                    // screen open with no message.
                    if (statusMessage != null && statusMessage.equals("SUCCESS")) {

                        EditText edtStatus= (EditText) findViewById(R.id.edtStatus);
                        // Re-reads the field at reply time into a local that shadows the strStatus
                        // field.
                        String strStatus=edtStatus.getText().toString().trim();

                        // Writes into another activity's static TextView, then saves the same name
                        // in the session.
                        MyProfilePicViewActivity.textView.setText(""+strStatus);
                        sessionManager.setUserName(strStatus);
                        Toast.makeText(NewStatusActivity.this, "Successfully Updated", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (TAG.equals(GET_STATUS_MESSSAGE)) {

            if (response != null) {
                try {
                    if (response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.optString("message");
                        String statusMessage = jsonObject.optString("status");

                        if(statusMessage != null && statusMessage.equals("SUCCESS")) {

                            if (statusMessage!=null && !statusMessage.equals("")) {
                                if (strStatus != null) {
                                    // Stores the status locally, closes this screen, then raises
                                    // SetStatusActivity's static isRefresh flag.
                                    dbHelper.setStatus(strStatus);
                                    onBackPressed();
                                    SetStatusActivity.isRefresh=true;
                                }
                            } else {

                                TextView statusTv = (TextView) findViewById(R.id.status);
                                statusTv.setText("");
                            }
                        }
                        // Shown for success and failure alike; the "" + prefix turns a missing
                        // message into text rather than passing null.
                        Toast.makeText(NewStatusActivity.this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
