// Stand-in for the chat SDK's listener service: the app subclasses it, and the SDK hands every
// incoming event (messages, receipts, typing, connection) to the running instance's callbacks on
// the main thread.
package com.redwebchat.agile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.redwebchat.agile.objs.AgileMessage;

public abstract class AgileListenerService extends Service {

    /** The running instance, or null; read by Agile when it delivers events. */
    static volatile AgileListenerService running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (running == this) running = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onMessageReceived(AgileMessage receivedMessage);

    public abstract void onMessageSentSuccessfully(AgileMessage sentMessage);

    public abstract void onMessageDelivered(AgileMessage deliveredMessage);

    public abstract void onMessageRead(AgileMessage readMessage);

    public abstract void onMessageSendFailed(AgileMessage message);

    public abstract void onStartedTyping(String user);

    public abstract void onStoppedTyping(String user);

    public abstract void onAgileConnected();

    public abstract void onAgileDisConnected();
}
