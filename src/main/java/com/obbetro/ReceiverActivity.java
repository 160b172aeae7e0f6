/*
 * Handles call and notification actions by their action string. YES_ACTION calls pickUp and brings
 * ScreenAV forward, ON_ACTION only brings it forward, NO_ACTION runs declineCall, and HANG_ACTION
 * hangs up and finishes. Every call action goes through the static ScreenAV.screenAV instance.
 * YES, NO and HANG also cancel all notifications and reset the saved notification_stack to an
 * empty string; any other action does nothing.
 */
package com.obbetro;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obbetro.model.SingleCallMessage;
import com.obbetro.utils.DatabaseHandler;
import com.obbetro.utils.SharedPreferenceHelper;

public class ReceiverActivity extends BroadcastReceiver {

    /**
     * Set from the broadcast extras before declineCall runs, because declineCall reads them from
     * these fields.
     */
    private long friendId;
    private String phone;
    private DatabaseHandler dbhelper;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        dbhelper = new DatabaseHandler(context);
        this.context = context;
        if (action.equals("YES_ACTION")) {
            ScreenAV.screenAV.pickUp(this.context);
            Intent it = new Intent(context, ScreenAV.class);
            // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP reuses
            // an existing ScreenAV instead of stacking another.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.
                    startActivity(it);
            try {
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.cancelAll();
                SharedPreferenceHelper.save("notification_stack", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("NO_ACTION")) {
            // A missing extra yields 0, so the history row then records "0".
            friendId = intent.getLongExtra("friendId", 0);
            phone = intent.getStringExtra("phone");
            declineCall();
        } else if (action.equals("HANG_ACTION")) {
            friendId = intent.getLongExtra("friendId", 0);

            // finish() runs whether hangUP succeeds or throws, because it is also called after the
            // notification cleanup.
            try {
                ScreenAV.screenAV.hangUP(context);
            } catch (Exception e) {
                e.printStackTrace();
                ScreenAV.screenAV.finish();
            }

            try {
                SharedPreferenceHelper.save("notification_stack", "");
                NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ScreenAV.screenAV.finish();
        } else if (action.equals("ON_ACTION")) {
            Intent it = new Intent(context, ScreenAV.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.
                    startActivity(it);
        }
    }

    public void declineCall() {
        // The row holds the current time in milliseconds, friendId and phone as strings, and the
        // fixed label "received"; e.g. friendId 42 is stored as "42".
        SingleCallMessage singleCallMessage = new SingleCallMessage(System.currentTimeMillis() + "", friendId + "", "received", phone);
        dbhelper.insertCallHistory(singleCallMessage);

        // The history row is written before hanging up, so it is kept even if hangUP throws.
        ScreenAV.screenAV.hangUP(context);

        try {
            SharedPreferenceHelper.save("notification_stack", "");
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScreenAV.screenAV.finish();
    }
}
