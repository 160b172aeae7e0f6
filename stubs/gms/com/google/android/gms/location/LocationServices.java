// Stand-in for the location SDK's entry point: the API token to build a client with, and the fused
// provider, which hands on to the device's android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final Api API = new Api() {
        @Override
        protected void onDisconnect(GoogleApiClient client) {
            FusedLocationApi.removeAll(client);
        }
    };

    private LocationServices() {
    }
}
