/*
 * Relays each intent it receives, with its action, data and extras, to the ScreenAV activity,
 * launching it in a new task from this background worker.
 */
package com.obbetro.interfaces;

import android.app.IntentService;
import android.content.Intent;

import com.obbetro.ScreenAV;

public class CallHandlingService extends IntentService {

    public CallHandlingService() {
        super("StartAVService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            Intent newIntent = new Intent(intent);
            newIntent.setClass(this, ScreenAV.class);
            // NEW_TASK is required because a service context has no activity task to start an
            // activity in.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
