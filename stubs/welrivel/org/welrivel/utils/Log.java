// Stand-in for the SIP SDK's logger: static methods like android.util.Log that take a null message, drop messages
// above the set level and, once setUseFile(true) is called, also append each line to sip.log in the files folder.
package org.welrivel.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

    /** 1 errors only, 2 warnings, 3 info, 4 debug, 5 and 6 everything. */
    private static int level = 4;
    private static boolean useFile;
    private static File file;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void setUseFile(boolean use) {
        useFile = use;
    }

    /** Where setUseFile(true) writes; AbtoApplication sets it to its files folder. */
    public static void setLogDir(File dir) {
        file = new File(dir, "sip.log");
    }

    public static void d(String tag, String msg) {
        write(4, android.util.Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(3, android.util.Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(2, android.util.Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(1, android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(1, android.util.Log.ERROR, tag, msg, t);
    }

    private static synchronized void write(int needed, int priority, String tag, String msg, Throwable t) {
        if (level < needed) return;
        String text = String.valueOf(msg) + (t == null ? "" : "\n" + android.util.Log.getStackTraceString(t));
        android.util.Log.println(priority, String.valueOf(tag), text);
        if (useFile && file != null) {
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " " + "??VDIWEA".charAt(priority) + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                android.util.Log.w("Log", "sip.log not written: " + e);
            }
        }
    }
}
