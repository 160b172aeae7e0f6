/*
 * Sends HttpProcessor requests through the stub server that TestServer starts once for the class,
 * and records every reply in replies as result, tag, online flag and whether it arrived on the
 * main looper. One test checks that a bare API name and an absolute URL both reach the server,
 * while the other points http.proxyPort at an unused port and expects a null, offline reply.
 */
package com.obbetro.utils;

import android.os.Looper;

import com.obbetro.App;
import com.obbetro.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpProcessorTest {
    /**
     * JUnit 4 makes a new instance for each test, so this list starts empty every time and the
     * size checks in waitFor count only that test's replies.
     */
    private final List<Object[]> replies = new ArrayList<>();

    @BeforeClass
    public static void server() { TestServer.start(); }

    private HttpProcessor.HttpResponser recorder() {
        return (result, tag, online) -> replies.add(new Object[]{result, tag, online, Looper.myLooper() == Looper.getMainLooper()});
    }

    @Test
    public void apiNameAndAbsoluteUrlBothReachTheServerAndReplyOnTheMainThreadAfterTheListenerIsSet() {
        HttpProcessor login = new HttpProcessor(App.app(), false, null, "userLogin", "POST",
                new FormBody.Builder().add("userEmail", "ann@example.com").add("passWord", "wrong").add("deviceid", "d1").build());
        // executeRequest runs before the listener is set, so the test also checks that the reply
        // still arrives once a listener is attached.
        login.executeRequest("login");
        login.setHttpResponserListener(recorder());
        HttpProcessor flash = new HttpProcessor(App.app(), false, null, "http://news-feed.example/api/get_flash", "GET", null);
        flash.executeRequest("flash");
        flash.setHttpResponserListener(recorder());
        App.waitFor(() -> replies.size() == 2);
        for (Object[] r : replies) {
            assertTrue((Boolean) r[2]);
            assertTrue("delivered on the main thread", (Boolean) r[3]);
            // The wrong password should make the login reply contain "Failure", and any other tag
            // here is the flash request.
            if (r[1].equals("login")) assertTrue((String) r[0], ((String) r[0]).contains("Failure"));
            else assertTrue((String) r[0], ((String) r[0]).contains("flash_title"));
        }
        // The bare name "userLogin" must reach the server as the path /api/userLogin.
        assertTrue(TestServer.log().contains("/api/userLogin"));
    }

    @Test
    public void noAnswerDeliversNullOffline() {
        String port = System.getProperty("http.proxyPort");
        // Nothing listens on port 1, so the request gets no answer; the finally block restores the
        // port so that later tests reach the server again.
        System.setProperty("http.proxyPort", "1");
        try {
            HttpProcessor p = new HttpProcessor(App.app(), false, null, "http://nowhere.example/api/get_flash", "GET", null);
            p.setHttpResponserListener(recorder());
            p.executeRequest("flash");
            App.waitFor(() -> replies.size() == 1);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // With no answer, the result is null, the tag is passed through unchanged and online is
        // false.
        assertNull(replies.get(0)[0]);
        assertEquals("flash", replies.get(0)[1]);
        assertFalse((Boolean) replies.get(0)[2]);
    }
}
