/*
 * Runs the launcher's splash past its timer, runs started services, and checks that the login
 * screen follows with its email field shown; the screen's text is printed and a PNG is saved.
 */
package com.obbetro;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start (README): the launcher's splash runs its clock out and leads to the login screen, printed and saved as target/start-screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass
    public static void server() { TestServer.start(); }

    @Test
    public void splashLeadsToLogin() throws Exception {
        Activity splash = App.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        // Five seconds of idling lets the splash's timer fire.
        App.idle(5000);
        // Runs the services the splash started before following to the next screen.
        App.runServices();
        Activity shown = App.follow();
        String screen = App.screen(shown);
        System.out.println("=== " + shown.getClass().getSimpleName() + " ===\n" + screen);
        // Native graphics mode lets the screen be drawn into a real image.
        App.png(shown, "target/start-screen.png");
        assertEquals(LoginActivity.class, shown.getClass());
        assertTrue(screen, shown.findViewById(R.id.afrik_login_edt_email).isShown());
    }
}
