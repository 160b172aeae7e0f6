// Stand-in for the location SDK's connection result: the status codes that the availability check
// and a failed connection report.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
