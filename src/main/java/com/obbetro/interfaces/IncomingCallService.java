package com.obbetro.interfaces;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.obbetro.R;
import com.obbetro.ReceiverActivity;
import com.obbetro.ScreenAV;
import com.obbetro.model.ChatListModel;
import com.obbetro.utils.DatabaseHandler;

import org.welrivel.api.SipUri;
import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.OnIncomingCallListener;

import java.util.ArrayList;

/**
 * Started by CallingService once the SIP account is registered. Each incoming call opens the call
 * screen and posts a notification whose buttons (answer, decline, hang up; a tap reopens the
 * screen) go to ReceiverActivity.
 */
public class IncomingCallService extends Service {

    public static final int NOTIFICATION_ID = 7;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((AbtoApplication) getApplication()).getAbtoPhone().setIncomingCallListener(new OnIncomingCallListener() {
            @Override
            public void onIncomingCall(int callId, String remoteContact, long accountId) {
                // The caller's SIP number is its user id offset by 523000, as CallingService registers it.
                String sipNo = SipUri.getSipNumberSimpleContact(remoteContact);
                long friendId = Long.parseLong(sipNo) - 523000;
                DatabaseHandler dbhelper = new DatabaseHandler(IncomingCallService.this);
                String phone = dbhelper.getSipPhoneNo(friendId + "");
                if (phone == null) {
                    phone = sipNo;
                }
                ArrayList<ChatListModel> contacts = dbhelper.getMd5(friendId + "");
                String name = contacts.isEmpty() ? phone : contacts.get(0).getChatName();

                Intent it = new Intent(IncomingCallService.this, ScreenAV.class);
                it.putExtra("incoming", true);
                it.putExtra("call_id", callId);
                it.putExtra("remote_contact", name);
                it.putExtra("frienId", friendId + "");
                it.putExtra("phoneNo", phone);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(IncomingCallService.this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.call_incoming_title))
                        .setContentText(name)
                        .setOngoing(true)
                        .setContentIntent(action("ON_ACTION", friendId, phone))
                        .addAction(0, getString(R.string.call_answer), action("YES_ACTION", friendId, phone))
                        .addAction(0, getString(R.string.call_decline), action("NO_ACTION", friendId, phone))
                        .addAction(0, getString(R.string.call_hang_up), action("HANG_ACTION", friendId, phone));
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }
        });
        return START_STICKY;
    }

    private PendingIntent action(String action, long friendId, String phone) {
        Intent intent = new Intent(this, ReceiverActivity.class);
        intent.setAction(action);
        intent.putExtra("friendId", friendId);
        intent.putExtra("phone", phone);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
