package com.obbetro.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small formatting helpers.
 */
public class Utilss {

    /**
     * Formats a time in milliseconds as, for example, "05 Mar 2024, 2:07 PM" in the device's zone.
     */
    public static String convertTimestampToDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.US);
        return sdf.format(new Date(millis));
    }
}
