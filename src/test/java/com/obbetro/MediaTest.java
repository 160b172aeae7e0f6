/*
 * Robolectric tests of chat media between the app's user, whose chat screen is driven through the
 * attach menu and a faked content picker, and a peer who talks to the chat and file servers over
 * plain HTTP. Before each test the server is started and the chat deleted, so rows number from 0.
 * Sending tests attach a file, run the app's services so the upload happens, wait until the peer
 * receives the message, and compare the bytes served back with the original. Receiving tests have
 * the peer upload and send, tap rows to download, and check the files written and the intents that
 * open them. Transfer progress is watched through local broadcasts with the PROGRESS_EVENT action.
 */
package com.obbetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetro.chat.ImageViewerActivity;
import com.redwebchat.agile.Agile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.obbetro.ChatTest.ANN;
import static com.obbetro.ChatTest.BEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat media jobs J20-J22: Ann sends and opens files and locations in Ben's chat; Ben's side talks to the servers over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void freshServerAndNoChat() {
        // Runs before every test, together with deleting the chat, so no test sees rows left over
        // from another.
        TestServer.start();
        Agile.getInstance().deleteChat(App.app(), ANN, BEN);
    }

    /** Attach, then one entry of the chooser: 0 Photo, 1 Document, 2 Video, 3 Audio, 4 Location. */
    static void attach(Activity chat, int entry) {
        // Opens the attach menu, then taps one item of the dialog it shows; the short idle lets
        // the choice take effect.
        shadowOf(chat).clickMenuItem(R.id.chat_attach);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        App.idle(100);
    }

    /** Attach a file: the picker is asked for the type, and hands back the file. */
    static void attachFile(Activity chat, int entry, String type, File file) {
        attach(chat, entry);
        // The choice must have started a picker for a result; its action and MIME type are checked
        // before a result is faked.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals(type, pick.getType());
        // Hands the file back as a file Uri with RESULT_OK, as a picker would.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        App.idle(100);
    }

    static View row(Activity chat, int position) { return ChatTest.row(ChatTest.list(chat, R.id.chat_recycler), position); }

    static String label(Activity chat, int position, int id) {
        return ((TextView) row(chat, position).findViewById(id)).getText().toString();
    }

    static File photo(String name) throws Exception {
        // A 400x400 image with random pixels from seed 1, so the file is the same in every run.
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(1);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) img.setRGB(x, y, r.nextInt());
        // Each file gets its own temp directory, so picked names never clash.
        File f = new File(Files.createTempDirectory("pick").toFile(), name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    static File document(String name) throws Exception {
        // 60000 random bytes from seed 2, with the first 9 replaced by a PDF header line.
        byte[] b = new byte[60000];
        new Random(2).nextBytes(b);
        System.arraycopy("%PDF-1.4\n".getBytes(), 0, b, 0, 9);
        File f = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(f.toPath(), b);
        return f;
    }

    // ---- Ben's side ----

    static JSONObject message(ChatTest.Peer ben, String text) throws Exception { return ben.await(text).getJSONObject("message"); }

    static void benSends(ChatTest.Peer ben, int mediatype, String subject, String body, String downloadUrl) throws Exception {
        // Posts a send command straight to the chat server with the peer's session, addressed to
        // the app's user; mediatype and downloadUrl are sent as given.
        ChatTest.Peer.post("send", new JSONObject().put("session", ben.session).put("message", new JSONObject().put("to", ANN)
                .put("subject", subject).put("body", body).put("mediatype", mediatype).put("downloadUrl", downloadUrl)));
    }

    /** Ben's app uploads a file to the chat file server: the name it is kept under. */
    static String benUploads(File f, String type) throws Exception {
        // A multipart form with a single part named file, carrying the given MIME type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse(type), f)).build();
        // The ImageCreated field of the reply is the name the file is stored under, which the peer
        // then sends as the downloadUrl.
        return new JSONObject(new OkHttpClient().newCall(new Request.Builder().url("http://chat-files.example/api/sendFiles").post(body).build())
                .execute().body().string()).getString("ImageCreated");
    }

    static byte[] served(String name) throws Exception {
        // Reads the stored bytes back from the file server so they can be compared with the
        // original.
        return new OkHttpClient().newCall(new Request.Builder().url("http://chat-files.example/uploads/" + name).build()).execute().body().bytes();
    }

    // ---- J20 ----

    @Test
    public void aPhotoAndADocumentSentByAnnReachBenWithProgressShown() throws Exception {
        Activity chat = ChatTest.openBensChat();
        ChatTest.Peer ben = ChatTest.ben();
        File photo = photo("beach.jpg"), doc = document("notes.pdf");
        // What the rows show each time a transfer reports progress.
        List<String> shown = new ArrayList<>();
        // Registered before anything is attached, so that no progress event is missed; on each one
        // the list is measured and laid out at its current size, so the snapshot shows the latest
        // binding.
        LocalBroadcastManager.getInstance(chat).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RecyclerView rv = ChatTest.list(chat, R.id.chat_recycler);
                rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
                rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
                // One snapshot of the visible text per progress event.
                shown.add(App.screen(rv));
            }
        }, new IntentFilter("PROGRESS_EVENT"));

        // The photo becomes row 0 and the document row 1.
        attachFile(chat, 0, "image/*", photo);
        attachFile(chat, 1, "application/pdf", doc);
        assertEquals(2, ChatTest.rows(chat));
        // Running the started services performs the uploads.
        App.runServices();
        // Blocks until the peer has received each message, found by its file name.
        JSONObject p = message(ben, "beach.jpg"), d = message(ben, "notes.pdf");
        // Sent: neither row shows a percentage or "Failed / Retry" any more.
        App.waitFor(() -> label(chat, 0, R.id.tv_down).isEmpty() && label(chat, 1, R.id.tv_down).isEmpty());

        // At least one snapshot showed a percentage from 1% to 99%; the collected snapshots serve
        // as the failure message.
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("(?s).*\\b[1-9][0-9]?%.*")));
        assertEquals(2, p.getInt("mediatype"));
        assertEquals(5, d.getInt("mediatype"));
        // Stored names are a prefix, two digit runs and the file's extension.
        assertTrue(p.getString("downloadUrl"), p.getString("downloadUrl").matches("IMG-\\d+-\\d+\\.jpg"));
        assertTrue(d.getString("downloadUrl"), d.getString("downloadUrl").matches("DOC-\\d+-\\d+\\.pdf"));
        // The photo message also carries a non-empty thumbnail.
        assertFalse(p.getString("thumb").isEmpty());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(p.getString("downloadUrl")));
        assertArrayEquals(Files.readAllBytes(doc.toPath()), served(d.getString("downloadUrl")));

        // The sent photo opens in the viewer.
        row(chat, 0).findViewById(R.id.iv_media).performClick();
        // Tapping the sent photo asks for the viewer, with a local path whose bytes equal the
        // picked file.
        Intent view = App.nextActivity();
        assertEquals(ImageViewerActivity.class.getName(), view.getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(view.getStringExtra("IMAGE_PATH")).toPath()));
        // Started with that intent, the viewer must show a bitmap.
        Activity viewer = App.start(view);
        assertTrue(((ImageView) viewer.findViewById(R.id.image_viewer_image)).getDrawable() instanceof BitmapDrawable);

        // A sent video opens in a player, given as a file.
        attachFile(chat, 2, "video/*", document("clip.mp4"));
        // The video is row 2, after the photo and the document.
        App.runServices();
        message(ben, "clip.mp4");
        App.waitFor(() -> label(chat, 2, R.id.tv_down).isEmpty());
        row(chat, 2).findViewById(R.id.iv_media).performClick();
        Intent play = App.nextActivity();
        assertEquals("video/mp4", play.getType());
        // Played from a copy in the sent-videos folder on external storage, with the video MIME
        // type.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "AgileChatDemo/AgileVideos/Sent/clip.mp4")), play.getData());
    }

    // ---- J21 ----

    @Test
    public void aPhotoAndADocumentFromBenAreDownloadedAndOpened() throws Exception {
        Activity chat = ChatTest.openBensChat();
        ChatTest.Peer ben = ChatTest.ben();
        File photo = photo("sunset.jpg"), doc = document("menu.pdf");
        // The peer uploads first; the stored names are what its messages carry.
        String photoName = benUploads(photo, "image/jpeg"), docName = benUploads(doc, "application/pdf");
        // Mediatype values match what the sending test saw: 2 for a photo and 5 for a document.
        benSends(ben, 2, "Photo", "sunset.jpg", photoName);
        benSends(ben, 5, "Document", "menu.pdf", docName);
        App.waitFor(() -> ChatTest.rows(chat) == 2);
        // Received media start out undownloaded: the photo row offers a tap, and the document row
        // shows its name and a Download label.
        assertEquals("Tap to\nDownload", label(chat, 0, R.id.tv_down));
        assertEquals("menu.pdf", label(chat, 1, R.id.tv_filename));
        assertEquals("Download", label(chat, 1, R.id.tv_pdf_download));

        // Tapped again while a download reports progress: nothing opens the part-written file.
        BroadcastReceiver tapAgain = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast carries the row's adapter position; row 0 is the photo and is
                // tapped on its image, while other rows are tapped as a whole.
                int position = intent.getIntExtra("position", 0);
                View row = ChatTest.list(chat, R.id.chat_recycler).findViewHolderForAdapterPosition(position).itemView;
                (position == 0 ? row.findViewById(R.id.iv_media) : row).performClick();
            }
        };
        // Registered before the first taps, so every progress event causes another tap
        // mid-download.
        LocalBroadcastManager.getInstance(chat).registerReceiver(tapAgain, new IntentFilter("PROGRESS_EVENT"));
        row(chat, 0).findViewById(R.id.iv_media).performClick();
        row(chat, 1).performClick();
        App.runServices();
        // Both downloads are done: the photo label is cleared and the document label has turned to
        // Open.
        App.waitFor(() -> label(chat, 0, R.id.tv_down).isEmpty() && label(chat, 1, R.id.tv_pdf_download).equals("Open"));
        // Unregistered so that later taps are not repeated.
        LocalBroadcastManager.getInstance(chat).unregisterReceiver(tapAgain);
        // None of the taps made mid-download opened anything.
        assertNull(App.nextActivity());

        row(chat, 0).findViewById(R.id.iv_media).performClick();
        Intent view = App.nextActivity();
        assertEquals(ImageViewerActivity.class.getName(), view.getComponent().getClassName());
        File got = new File(view.getStringExtra("IMAGE_PATH"));
        // Saved in the images folder on external storage under its stored name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AgileChatDemo/AgileImages/" + photoName), got);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(got.toPath()));

        row(chat, 1).performClick();
        Intent open = App.nextActivity();
        // The document opens through a chooser that wraps a view intent with the PDF type and the
        // downloaded file.
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        Intent pdf = open.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AgileChatDemo/AgileDocs/" + docName).getPath(), pdf.getData().getPath());
        assertArrayEquals(Files.readAllBytes(doc.toPath()), Files.readAllBytes(new File(pdf.getData().getPath()).toPath()));
    }

    // ---- J22 ----

    @Test
    public void locationsAreSentFromTheLastFixAndOpenAsGeoIntents() throws Exception {
        Activity chat = ChatTest.openBensChat();
        ChatTest.Peer ben = ChatTest.ben();
        // No fix yet: nothing is sent.
        attach(chat, 4);
        // With no last known fix, choosing location only shows a toast and adds no row.
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatTest.rows(chat));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(6.5244);
        here.setLongitude(3.3792);
        here.setTime(System.currentTimeMillis());
        // A GPS fix set as the last known location.
        shadowOf((LocationManager) App.app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        attach(chat, 4);
        // Waits until the peer gets a message matching that text, here the mediatype 6 sent for a
        // location.
        JSONObject sent = message(ben, "\"mediatype\":6");
        // The coordinates travel in downloadUrl as latitude,longitude.
        assertEquals("6.5244,3.3792", sent.getString("downloadUrl"));

        // Ben's location opens in a maps app at its point.
        benSends(ben, 6, "Location", "", "9.0765,7.3986");
        // Row 0 is the sent location and row 1 the received one.
        App.waitFor(() -> ChatTest.rows(chat) == 2);
        row(chat, 1).findViewById(R.id.iv_media).performClick();
        Intent geo = App.nextActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo: scheme followed by the coordinates exactly as sent.
        assertEquals("geo:9.0765,7.3986", geo.getDataString());
    }

    // ---- rules ----

    @Test
    public void aFailedUploadShowsRetryAndRetrySendsIt() throws Exception {
        Activity chat = ChatTest.openBensChat();
        ChatTest.Peer ben = ChatTest.ben();
        File photo = photo("party.jpg");
        // Kept so it can be restored after the forced failure.
        String port = System.getProperty("http.proxyPort");
        // The file server cannot be reached.
        System.setProperty("http.proxyPort", "1");
        try {
            attachFile(chat, 0, "image/*", photo);
            App.runServices();
            // The upload fails and the row shows Failed and Retry.
            App.waitFor(() -> label(chat, 0, R.id.tv_down).equals("Failed\nRetry"));
        } finally {
            // Restored in finally, so later requests work even if the wait above fails.
            System.setProperty("http.proxyPort", port);
        }

        // Tapping the failed image retries, and running the services uploads it again.
        row(chat, 0).findViewById(R.id.iv_media).performClick();
        App.runServices();
        JSONObject p = message(ben, "party.jpg");
        // The retried upload stored the same bytes as the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served(p.getString("downloadUrl")));
        App.waitFor(() -> label(chat, 0, R.id.tv_down).isEmpty());
    }

    @Test
    public void aCancelledPickAndAMissingDownloadLeaveTheChatAsItWas() throws Exception {
        Activity chat = ChatTest.openBensChat();
        attach(chat, 1);
        // A cancelled pick that returns no data.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        App.idle(100);
        // No row was added for the cancelled pick.
        assertEquals(0, ChatTest.rows(chat));

        // A document the server does not have: the row still offers the download, and no file is left.
        benSends(ChatTest.ben(), 5, "Document", "gone.pdf", "DOC-20200101000000-9.pdf");
        App.waitFor(() -> ChatTest.rows(chat) == 1);
        // Tapping starts the download of a file the server does not have.
        row(chat, 0).performClick();
        App.runServices();
        // After the failure, the row offers Download again and shows no progress.
        App.waitFor(() -> label(chat, 0, R.id.tv_pdf_download).equals("Download") && label(chat, 0, R.id.tv_down).isEmpty());
        // No partial file is left behind.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AgileChatDemo/AgileDocs/DOC-20200101000000-9.pdf").exists());
    }
}
