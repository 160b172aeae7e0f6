package com.obbetro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as the system and a user would under Robolectric: launches, follows started activities and services, waits. */
public final class App {
    private App() {}

    public static Application app() { return RuntimeEnvironment.getApplication(); }

    /** Launches the manifest's MAIN/LAUNCHER activity. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo info = found.get(0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return start(main);
    }

    /** Builds and shows the activity that an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity that the app asked to start, or null. */
    public static Intent nextActivity() { return shadowOf(app()).getNextStartedActivity(); }

    /** Starts the next activity that the app asked for; fails if there is none. */
    public static Activity follow() {
        Intent next = nextActivity();
        if (next == null) throw new AssertionError("no activity was started");
        return start(next);
    }

    /** Launches with a stored user: the splash leads through the login screen to the dashboard; other requests of the login screen (permission prompts) are passed over. */
    public static Activity dashboard() {
        launch();
        idle(5000);
        follow();
        Activity dash = follow();
        if (!(dash instanceof DashBoardActivity)) throw new AssertionError("not the dashboard: " + dash);
        while (nextActivity() != null) { }
        return dash;
    }

    /** Runs every service that the app asked to start (create + onStartCommand). */
    public static void runServices() {
        Intent i;
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(c, i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper and the clock run for ms. */
    public static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Runs the main looper until cond holds (background replies arrive in real time); fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    public static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    public static void click(Activity a, int id) { a.findViewById(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    public static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /** The shown texts of a view tree, one view a line: what a person sees on the screen. */
    public static String screen(View root) {
        StringBuilder b = new StringBuilder();
        dump(root, 0, b);
        return b.toString();
    }

    public static String screen(Activity a) { return screen(a.getWindow().getDecorView()); }

    private static void dump(View v, int depth, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (!text.isEmpty()) b.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(": ").append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, b);
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test class). */
    public static void png(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream o = new FileOutputStream(path)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
}
