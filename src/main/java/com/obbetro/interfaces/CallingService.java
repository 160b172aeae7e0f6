/*
 * A sticky service that brings up the SIP phone held by the application object and registers one
 * account once initialization succeeds. onStartCommand sets codec priorities and logging, then
 * installs an initialize listener. It calls initialize only when no call is in progress. The
 * listener's SUCCESS branch reads the user id and SIP password from the session, adds the account,
 * registers it and attaches a registration listener that starts IncomingCallService on success.
 * onTaskRemoved arranges for the service to be started again about a second after the app's task
 * is removed.
 */
package com.obbetro.interfaces;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.obbetro.ScreenAV;
import com.obbetro.utils.SessionManager;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.AbtoPhoneCfg;
import org.welrivel.sdk.OnInitializeListener;
import org.welrivel.sdk.OnRegistrationListener;
import org.welrivel.utils.Log;
import org.welrivel.utils.codec.Codec;

public class CallingService extends Service {

    /**
     * Set true at the end of each onStartCommand; nothing in this class sets it back to false.
     */
    public boolean isActive;
    private AbtoPhone abtoPhone;
    private String activeRemoteContact;
    /**
     * Account id returned by addAccount, narrowed from long to int.
     */
    private int accId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command fetches the phone from the application object again and installs a
        // new initialize listener on it.
        abtoPhone = ((AbtoApplication)getApplication()).getAbtoPhone();
        abtoPhone.setInitializeListener(new OnInitializeListener(){

            @Override
            public void onInitializeState(InitializeState state, String message) {
                Log.e("AYAZ_SIP", ""+message);
                switch (state) {
                    case SUCCESS:
                        SessionManager sessionManager=new SessionManager(CallingService.this);
                        sessionManager.getRadioId();
                        String usId=sessionManager.getUserId();
                        String sipPass=sessionManager.getSipPass();
                        // SIP account number is the user id offset by 523000
                        int sipNumber=0;
                        // If the user id is null or not an integer, sipNumber stays 0 and the
                        // account is added with the user name "0".
                        if (usId!=null) {
                            try {
                                sipNumber=Integer.parseInt(usId)+523000;
                            }
                            catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The same sipNumber string is passed as both the second and the fifth
                        // argument, and the returned id is printed to standard output.
                        accId = (int) abtoPhone.getConfig().addAccount("203.0.113.10:5060",
                                ""+sipNumber,
                                sipPass,
                                null, ""+sipNumber, 200, true);
                        System.out.println(""+accId);
                        try {
                            // Registration is skipped while a call is in progress, meaning
                            // getActiveCallIdInProgress returned a non-negative id.
                            if (abtoPhone.getActiveCallIdInProgress() < 0) {
                                abtoPhone.register();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        // Only a successful registration has an effect, starting the incoming-call
                        // service; failure and unregistration are just logged.
                        abtoPhone.setRegistrationStateListener(new OnRegistrationListener(){
                            @Override
                            public void onRegistrationFailed(long accountId, int statusCode, String statusText) {
                                Log.e("AYAZ_SIP", "Reg Fail ");
                            }

                            @Override
                            public void onRegistered(long accountId) {
                                Log.e("AYAZ_SIP", "Reg Succes ");
                                Intent incoming=new Intent(CallingService.this, IncomingCallService.class);
                                startService(incoming);
                            }

                            @Override
                            public void onUnRegistered(long accountId) {
                                Log.e("AYAZ_SIP", "onUnRegistered");
                            }
                        });
                        break;
                    default:
                        break;
                }
                Log.e("Test", "Initializer Called");
            }
        });

        AbtoPhoneCfg config = abtoPhone.getConfig();
        // PCMU gets priority 200 and PCMA gets 100, both set on the config before initialize()
        // runs below.
        config.setCodecPriority(Codec.PCMU, (short) 200);
        config.setCodecPriority(Codec.PCMA, (short) 100);

        Log.setLogLevel(5);
        Log.setUseFile(true);

        try {
            // Same in-progress check as before register(): initialization is skipped during a
            // call, and any exception is only printed.
            if(abtoPhone.getActiveCallIdInProgress() < 0) {
                abtoPhone.initialize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isActive=true;
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again with a null intent.
        return START_STICKY;
    }

    /**
     * Builds a ScreenAV intent that carries the incoming flag, the phone's active call id and the
     * remote contact, adding NEW_TASK because it is sent from a service.
     */
    private synchronized Intent prepareIntent(boolean incoming) {
        Intent intent = new Intent(this, ScreenAV.class);
        intent.putExtra("incoming", incoming);
        intent.putExtra("call_id", abtoPhone.getActiveCallId());
        intent.putExtra("remote_contact", activeRemoteContact);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    private synchronized void startAV(boolean incoming) {
        Intent intent = prepareIntent(incoming);
        startService(intent);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of this service shortly after the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(),this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 with FLAG_ONE_SHOT gives a pending intent that can be sent only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME is a non-waking alarm, so if the device is asleep the restart fires at
        // its next wake after the one-second delay.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

}
