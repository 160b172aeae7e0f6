/*
 * Background service that, when Play services is available, connects a fused-location client and
 * receives high-accuracy location updates, showing each fix as a toast. onCreate builds the
 * request and the client. onStart connects the client, onConnected starts the updates and
 * onDestroy disconnects the client. A fix is shown only while both the GPS and network providers
 * are enabled. The HTTP response, connection-suspended and connection-failed callbacks are empty.
 */
package com.obbetro.interfaces;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.obbetro.utils.HttpProcessor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GetLocation extends Service
        implements com.google.android.gms.location.LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, HttpProcessor.HttpResponser {


    private GoogleApiClient googleApiClient;
    LocationRequest locationRequest;
    private Location CurrentLocation;
    private String LastUpdateTime;
    private String lat;
    private String lng;
    /**
     * Updates are requested about every 10 000 ms but are accepted as often as every 5 000 ms when
     * other requests produce them sooner.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;

    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setRequest();
    }

    /**
     * Without Play services neither the request nor the client is created, so googleApiClient
     * stays null and the null checks in onStart and onDestroy skip connect and disconnect.
     */
    private void setRequest() {
        if(isGooglePlayServicesAvailable()) {
            createLocationRequest();
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            CheckGPS();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand calls onStart, which connects the client; START_STICKY then asks
        // the system to restart the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public void responseResult(String result, String TAG, boolean networkConncectivity) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Location updates can only be requested on a connected client, so they start from this
        // callback rather than from onCreate.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that arrives while either provider is off is dropped and CurrentLocation is not
        // updated.
        if(CheckGPS()) {

            CurrentLocation = location;
            Toast.makeText(this, "Latitute = " + CurrentLocation.getLatitude() + "   Longitute = " + CurrentLocation.getLongitude(), Toast.LENGTH_SHORT).show();
        }
    }


    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Only a SUCCESS status counts as available; every other status code gives false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(GetLocation.this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            return false;
        }
    }

    // True only when both the GPS and network providers are enabled
    private boolean CheckGPS() {

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider is queried in its own try, so a failure for one leaves only that flag
        // false and the other is still checked.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gps_enabled && network_enabled;
    }

}
