/*
 * Holds permission name strings as constants; LoginActivity requests USE_SIP from here, which
 * equals the platform's own USE_SIP name.
 */
package com.obbetro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obbetro.permission.C2D_MESSAGE";
        public static final String CONFIGURE_SIP = "android.permission.CONFIGURE_SIP";
        public static final String MAPS_RECEIVE = "com.obbetro.permission.MAPS_RECEIVE";
        public static final String USE_SIP = "android.permission.USE_SIP";
    }
}
