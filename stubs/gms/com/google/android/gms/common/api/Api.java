// Stand-in for the location SDK's API token: names a service that a GoogleApiClient is built with,
// and is told when a client that uses it disconnects so the service can drop that client's work.
package com.google.android.gms.common.api;

public class Api {

    /** Called by GoogleApiClient.disconnect() for each API the client was built with. */
    protected void onDisconnect(GoogleApiClient client) {
    }
}
