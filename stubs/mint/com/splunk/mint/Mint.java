// Stand-in for the crash-report SDK: it sends nothing anywhere. A session start is logged, and from
// the first one on an uncaught exception is logged (with the environment) before the previous
// handler gets it.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";
    private static String environment = "";
    private static boolean handlerInstalled;

    private Mint() {
    }

    public static void setApplicationEnvironment(String env) {
        environment = env;
    }

    public static synchronized void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started in " + context.getClass().getSimpleName()
                + " (key " + apiKey + ", environment " + environment + ")");
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    Log.e(TAG, "crash in thread " + thread.getName() + " (environment " + environment + ")", e);
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
    }
}
