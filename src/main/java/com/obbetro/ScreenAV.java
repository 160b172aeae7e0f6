package com.obbetro;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetro.interfaces.IncomingCallService;
import com.obbetro.model.SingleCallMessage;
import com.obbetro.utils.DatabaseHandler;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnCallConnectedListener;
import org.welrivel.sdk.OnCallDisconnectedListener;
import org.welrivel.sdk.OnRemoteAlertingListener;

/**
 * The call screen: who is on the other end and the call's state, with a hang-up button, and an
 * answer button while an incoming call rings. It closes when the call ends. The live instance is
 * kept in screenAV for the notification buttons (ReceiverActivity).
 * Each call goes into the call history once, when the user acts: an outgoing call as "outgoing"
 * when it is dialled, an incoming one as "received" when it is answered or declined.
 */
public class ScreenAV extends AppCompatActivity {

    public static ScreenAV screenAV;

    private AbtoPhone abtoPhone;
    private DatabaseHandler dbhelper;
    private int callId;
    private boolean incoming, answered, connected;
    private TextView txtCallState;
    private View btnAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_av);

        abtoPhone = ((AbtoApplication) getApplication()).getAbtoPhone();
        dbhelper = new DatabaseHandler(this);

        ScreenAV last = screenAV;
        screenAV = this;
        if (!getIntent().hasExtra("call_id") && last != null) {
            // The notification reopens the screen without extras: it goes on with the same call.
            setIntent(last.getIntent());
            answered = last.answered;
            connected = last.connected;
        } else if (!getIntent().getBooleanExtra("incoming", false)) {
            addToHistory("outgoing");
        }
        incoming = getIntent().getBooleanExtra("incoming", false);
        callId = getIntent().getIntExtra("call_id", -1);

        ((TextView) findViewById(R.id.txtRemoteContact)).setText(getIntent().getStringExtra("remote_contact"));
        txtCallState = (TextView) findViewById(R.id.txtCallState);
        btnAnswer = findViewById(R.id.btnAnswer);
        showState(connected ? R.string.call_state_connected
                : incoming ? R.string.call_state_incoming : R.string.call_state_calling);

        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickUp(ScreenAV.this);
            }
        });
        findViewById(R.id.btnHangUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a ringing call is logged as the notification's decline button does.
                if (incoming && !answered) {
                    addToHistory("received");
                }
                hangUP(ScreenAV.this);
            }
        });

        abtoPhone.setRemoteAlertingListener(new OnRemoteAlertingListener() {
            @Override
            public void onRemoteAlerting(int id, String remoteContact) {
                if (id == callId) {
                    showState(R.string.call_state_ringing);
                }
            }
        });
        abtoPhone.setCallConnectedListener(new OnCallConnectedListener() {
            @Override
            public void onCallConnected(int id, String remoteContact) {
                if (id == callId) {
                    connected = true;
                    showState(R.string.call_state_connected);
                }
            }
        });
        abtoPhone.setCallDisconnectedListener(new OnCallDisconnectedListener() {
            @Override
            public void onCallDisconnected(int id, String remoteContact, int statusCode, String statusText) {
                if (id == callId) {
                    callEnded(statusCode);
                }
            }
        });
        // The call may have ended (e.g. the callee is not registered) before the listeners were set.
        if (abtoPhone.getActiveCallId() != callId) {
            callEnded(0);
        }
    }

    private void showState(int state) {
        txtCallState.setText(state);
        btnAnswer.setVisibility(incoming && !answered && !connected ? View.VISIBLE : View.GONE);
    }

    private void addToHistory(String calltype) {
        dbhelper.insertCallHistory(new SingleCallMessage(System.currentTimeMillis() + "",
                getIntent().getStringExtra("frienId"), calltype, getIntent().getStringExtra("phoneNo")));
    }

    /**
     * An outgoing call that ends before it connects, other than by the caller's own hang-up (487),
     * could not be connected.
     */
    private void callEnded(int statusCode) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(IncomingCallService.NOTIFICATION_ID);
        if (!incoming && !connected && statusCode != 487) {
            Toast.makeText(this, "Unable to connect call.. try after sometime", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    public void pickUp(Context context) {
        if (!answered) {
            answered = true;
            addToHistory("received");
            abtoPhone.answerCall(callId);
            showState(R.string.call_state_connecting);
        }
    }

    public void hangUP(Context context) {
        abtoPhone.hangUp(callId);
    }
}
