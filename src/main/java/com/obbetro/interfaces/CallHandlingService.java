package com.obbetro.interfaces;

import android.app.IntentService;
import android.content.Intent;

public class CallHandlingService extends IntentService {

    public CallHandlingService() {
        super("StartAVService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            Intent newIntent = new Intent(intent);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(newIntent);
        }catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
