// Stand-in for the location SDK's request: how often fixes are wanted and how precise they must be.
package com.google.android.gms.location;

public class LocationRequest {

    /** Satellite fixes as well as network ones. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    /** Network fixes only. */
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 60 * 60 * 1000;
    private long fastestInterval = interval / 6;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
