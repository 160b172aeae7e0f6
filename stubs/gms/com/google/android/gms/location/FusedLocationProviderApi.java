// Stand-in for the location SDK's fused provider. Requests go to android.location.LocationManager:
// the GPS provider (high accuracy only) and the network provider, with the request's fastest
// interval as the minimum time between fixes. Fixes from either are handed to the listener on the
// main thread. A client's requests end when it disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusedLocationProviderApi {

    /** One listener's registration with the LocationManager, for one client. */
    private static final class Registration implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationListener listener;
        final LocationManager manager;

        Registration(GoogleApiClient client, LocationListener listener, LocationManager manager) {
            this.client = client;
            this.listener = listener;
            this.manager = manager;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private final List<Registration> registrations = new ArrayList<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("The client is not connected");
        }
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        checkConnected(client);
        // A listener registered again replaces its earlier request.
        removeLocationUpdates(client, listener);
        LocationManager lm = manager(client);
        Registration registration = new Registration(client, listener, lm);
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(), 0f, registration, Looper.getMainLooper());
        }
        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getFastestInterval(), 0f, registration, Looper.getMainLooper());
        registrations.add(registration);
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener) {
                registration.manager.removeUpdates(registration);
                it.remove();
            }
        }
    }

    synchronized void removeAll(GoogleApiClient client) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.client == client) {
                registration.manager.removeUpdates(registration);
                it.remove();
            }
        }
    }
}
