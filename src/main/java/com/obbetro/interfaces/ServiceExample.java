/*
 * Runs in the background as an Agile listener service. onCreate sets up the shared Agile instance
 * with the saved session token and URL, and it holds a partial wake lock. The Agile callbacks turn
 * each message event and each typing change into a local broadcast for the screens. Received
 * messages also raise a system notification unless the chat with that peer is open. When the
 * connection comes up, the credentials saved by SharePref are used to log in again. On task
 * removal or destroy, the service sends one "IWillStartAuto" broadcast and releases its wake lock.
 */
package com.obbetro.interfaces;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obbetro.R;
import com.obbetro.chat.ChatActivity;
import com.obbetro.utils.SessionManager;
import com.redwebchat.agile.Agile;
import com.redwebchat.agile.AgileListenerService;
import com.redwebchat.agile.error.AgileLoginError;
import com.redwebchat.agile.events.AgileAuthenticationListener;
import com.redwebchat.agile.objs.AgileMessage;
import com.redwebchat.agile.objs.AgileUser;

import java.util.List;

public class ServiceExample extends AgileListenerService {
    Agile agile;
    String TAG = "ServiceExampleTAG";
    /**
     * Created in onCreate and read in onAgileConnected to find the credentials for logging back
     * in.
     */
    SharePref sp;
    /**
     * Holds the last credentials that were read: index 0 is the user, 1 the password and 2 the
     * display name, in SharePref.getCred order.
     */
    String[] cred;
    /**
     * Acquired in onCreate through wakeUp and released in both onTaskRemoved and onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Set after the first restart broadcast, so a task removal followed by destroy sends that
     * broadcast only once.
     */
    boolean taskRemoved=false;
    private SessionManager sessionManager;
    private String token, cURL;

    @Override
    public void onCreate() {
        super.onCreate();
        agile = Agile.getInstance();
        sessionManager = new SessionManager(this);
        // The token and server URL come from the saved session and are passed to the shared Agile
        // instance, which loginToAgile later fetches again through getInstance.
        token = sessionManager.getToken();
        cURL = sessionManager.getC_URL();
        agile.initialize(getApplicationContext(), token, cURL);
        sp = new SharePref(getApplicationContext());
        wakeUp();
    }

    public void wakeUp(){
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; acquire without a
        // timeout holds it until release is called.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
        wakeLock.acquire();
    }

    @Override
    public void onMessageReceived(AgileMessage receivedMessage) {
        Log.d(TAG, "onMessageReceived()");
        // Type codes used on the broadcast: 1 for sent, 2 for delivered, 3 for received and 4 for
        // read. Only code 3 can lead to a notification.
        sendMessageToForeGround(receivedMessage, 3);
    }

    @Override
    public void onMessageSentSuccessfully(AgileMessage sentMessage) {
        Log.d(TAG, "onMessageSentSuccessfully");
        sendMessageToForeGround(sentMessage, 1);
    }

    @Override
    public void onMessageDelivered(AgileMessage deliveredMessage) {
        Log.d(TAG, "onMessageDelivered(): "+deliveredMessage.getMessageBody()+"deliverdtime: "+deliveredMessage.getDeliveredtDatetime());
        sendMessageToForeGround(deliveredMessage, 2);
    }

    @Override
    public void onMessageRead(AgileMessage readMessage) {
        sendMessageToForeGround(readMessage, 4);
    }

    @Override
    public void onMessageSendFailed(AgileMessage message) {

    }

    /**
     * Every event goes out as a local "AGILE_EVENT" broadcast with the message under "message" and
     * its code under "type", whether or not a screen is listening.
     */
    private void sendMessageToForeGround(AgileMessage message, int type){
        Log.d("sender", "Broadcasting message"+ChatActivity.isActive+ChatActivity.activeFriend+",From:"+message.getFrom()+",To:"+message.getTo());
        Log.d("sender", "inside Broadcasting message"+ChatActivity.isActive+ChatActivity.activeFriend+","+message.getFrom());
        Intent intent = new Intent("AGILE_EVENT");
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Notify only when the conversation is not currently open on screen
        if (!ChatActivity.isActive || (!ChatActivity.activeFriend.equals(message.getFrom()) && !ChatActivity.activeFriend.equals(message.getTo()))){
            // Example: the chat screen is active with peer "a". A message from "b" to this user
            // fails both equals checks, so this call runs; a message from or to "a" does not.
            sendNotification(message, type);
        }
    }

    private void sendNotification(AgileMessage message, int type) {
        // Only incoming messages (type 3) are shown. Sent, delivered and read events can pass the
        // open-chat check and still return here without a notification.
        if (type==3) {
            Intent intent = new Intent(this, ChatActivity.class);
            // The sender goes in as "FRIEND" so that a tap opens ChatActivity on that
            // conversation; CLEAR_TOP closes any activities stacked above an existing ChatActivity
            // in the task.
            intent.putExtra("FRIEND", message.getFrom());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 is used for every message. FLAG_ONE_SHOT lets the pending intent fire
            // only once; FLAG_UPDATE_CURRENT puts this sender into one still pending from an
            // earlier message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("AfricLite Message")
                    .setContentText(message.getFromName() + " : " + message.getMessageBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The id is fixed at 0, so each new message notification replaces the previous one
            // instead of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }

    }

    @Override
    public void onStartedTyping(String user) {
        // Typing start and typing stop share one broadcast path and differ only in the flag.
        sendTyping(user, true);
    }

    @Override
    public void onStoppedTyping(String user) {
        sendTyping(user, false);
    }

    @Override
    public void onAgileConnected() {
        cred = sp.getCred();
        // An empty user name, which is the default when nothing was saved, skips the login; index
        // 1 supplies the password.
        if (!cred[0].equals("")) {
            loginToAgile(cred[0], cred[1]);
        }
    }

    @Override
    public void onAgileDisConnected(){
        Log.d(TAG, "ServiceExample.onAgileDisConnected()");
    }


    /**
     * The user string goes out under the "email" extra of a local "AGILE_TYPING_EVENT" broadcast,
     * with "istyping" set to true on start and false on stop.
     */
    private void sendTyping(String user, boolean isTyping){
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("AGILE_TYPING_EVENT");
        intent.putExtra("istyping", isTyping);
        intent.putExtra("email", user);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (!taskRemoved){
            Log.d(TAG, "onTaskRemoved()");
            // Sent with the app-wide sendBroadcast rather than LocalBroadcastManager, so it
            // reaches receivers beyond the local ones.
            sendBroadcast(new Intent("IWillStartAuto"));
            taskRemoved=true;
        }
        try{
            // WakeLocks are reference counted by default, so releasing one that is no longer held
            // throws. The catch logs that case, for example when onDestroy runs after
            // onTaskRemoved.
            wakeLock.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        // Skipped when onTaskRemoved has already sent the broadcast, so the request goes out only
        // once.
        if (!taskRemoved){
            sendBroadcast(new Intent("IWillStartAuto"));
        }
        try{
            wakeLock.release();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loginToAgile(String username, String password) {
        // Both callbacks only log; neither success nor failure leaves any state in this service.
        agile = Agile.getInstance();
        agile.login(username, password, new AgileAuthenticationListener() {
            @Override
            public void onLoginSuccess(AgileUser loggedUser, List<AgileUser> friendList) {
                Log.d(TAG, "onLoginSuccess()");
            }

            @Override
            public void onLoginFailed(AgileLoginError error) {
                Log.d(TAG, "onLoginFailed()");
            }
        });
    }

}
