/*
 * Shows the user's saved status messages from the local database in a list and displays the last
 * stored one as the current status. Picking a status through the StatusAdapter callback posts it
 * with the session's user id, and responseResult updates the displayed status when the server
 * reports SUCCESS. chosenStatus carries the picked text from the request to its reply. The edit
 * icon opens NewStatusActivity, and onResume rebuilds the list and the current status from the
 * database while the static isRefresh flag is true.
 */
package com.obbetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.adapter.StatusAdapter;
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

public class SetStatusActivity extends AppCompatActivity implements StatusAdapter.StatusAdapterListener,HttpProcessor.HttpResponser {

    private SmoothProgressBar mProgressBar;
    public RecyclerView recyclerView;
    public StatusAdapter statusAdapter;
    public ArrayList<HashMap<String, String>> statusArrayList;
    /**
     * Public and static; onResume reloads from the database while it is true, and this class never
     * sets or clears it.
     */
    public static boolean isRefresh = false;
    private DatabaseHandler dbHelper;
    private SessionManager sessionManager;
    private RequestBody requestBody;
    /**
     * Status picked most recently; responseResult displays it when the request succeeds.
     */
    private String chosenStatus="";
    /**
     * Tag that links the request sent in setStatusAdapterListener to its reply in responseResult.
     */
    private static final String GET_STATUS_MESSSAGE = "get_status_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mint.setApplicationEnvironment("Staging");
        Mint.initAndStartSession(SetStatusActivity.this, "YOUR_MINT_APP_ID");
        setContentView(R.layout.activity_set_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_set_status);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        sessionManager = new SessionManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.statusRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dbHelper = new DatabaseHandler(this);
        statusArrayList = dbHelper.getStatus();
        statusAdapter = new StatusAdapter(this, statusArrayList);
        recyclerView.setAdapter(statusAdapter);
        statusAdapter.setNewStatusAdapterListener(this);
        if (statusArrayList != null && statusArrayList.size() > 0) {
            // The current status is the last row returned by getStatus; with three rows, index 2
            // is shown. Each row's map must hold a "status" key.
            int lastPos = statusArrayList.size() - 1;
            ((TextView) findViewById(R.id.status)).setText(statusArrayList.get(lastPos).get("status").toString());
        }

        ImageView imgEdit = (ImageView) findViewById(R.id.imgEdit);
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from extra carries "setStatus" to NewStatusActivity.
                startActivity(new Intent(SetStatusActivity.this, NewStatusActivity.class)
                .putExtra("from", "setStatus"));
            }
        });
    }

    /**
     * Called by the adapter when a status is picked. It stores the status in chosenStatus and
     * posts status and userId as a form to the setStatus endpoint under GET_STATUS_MESSSAGE. A
     * second pick before the first reply replaces chosenStatus, so that first reply then displays
     * the newer text.
     */
    @Override
    public void setStatusAdapterListener(View v, String status, int position) {
        chosenStatus = status;
        requestBody = new FormBody.Builder()
                .add("status", status)
                .add("userId", sessionManager.getUserId())
                .build();

        final HttpProcessor httpProcessor = new HttpProcessor(this, false, mProgressBar,
                "setStatus","POST", requestBody);
        httpProcessor.executeRequest(GET_STATUS_MESSSAGE);
        httpProcessor.setHttpResponserListener(this);
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {
        if (TAG.equals(GET_STATUS_MESSSAGE)) {
            if (result != null) {
                try {
                    if (result.length() > 0) {
                        JSONObject jsonObject = new JSONObject(result);
                        final String message = jsonObject.optString("message");
                        String statusMessage = jsonObject.optString("status");
                        // Only a status of exactly SUCCESS, case-sensitive, updates the displayed
                        // text; any other or missing status leaves it as it was.
                        if (statusMessage != null && statusMessage.equals("SUCCESS")) {
                            if (statusMessage != null && !statusMessage.equals("")) {
                                ((TextView) findViewById(R.id.status)).setText(chosenStatus);
                            }else {
                                ((TextView) findViewById(R.id.status)).setText("");
                            }


                        }
                        // The server's message is shown whether or not the status was SUCCESS.
                        Toast.makeText(this, ""+message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON produces a generic toast, while other exceptions are only
                    // printed.
                    e.printStackTrace();
                    Toast.makeText(this, "Problem occurs..", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            if (statusArrayList != null && statusArrayList.size() > 0)
                statusArrayList.clear();
            // Reads the statuses afresh so that rows stored since the last read appear. The
            // adapter is then rebuilt, and the listener must be set again on the new adapter.
            statusArrayList = dbHelper.getStatus();
            statusAdapter = new StatusAdapter(this, statusArrayList);
            recyclerView.setAdapter(statusAdapter);
            statusAdapter.setNewStatusAdapterListener(this);
            if (statusArrayList != null && statusArrayList.size() > 0) {
                int lastPos = statusArrayList.size() - 1;
                ((TextView) findViewById(R.id.status)).setText(statusArrayList.get(lastPos).get("status").toString());
            }
        }
    }
}
