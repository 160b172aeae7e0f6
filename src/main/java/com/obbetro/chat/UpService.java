/*
 * Uploads a media file, described by the start intent's extras, to an HTTP endpoint on a
 * background AsyncTask, then sends the resulting message through the Agile client. onStartCommand
 * builds an AgileMessage with getAgileMessage, wraps it in an UploadVideo task and starts it with
 * startMyTask. The task's doInBackground calls uploadMedia, which picks the MIME type and file
 * from the media type, posts a multipart body that broadcasts PROGRESS_EVENT as bytes are written,
 * parses the JSON reply and sends the message. onPostExecute drops the id from the static
 * uploadingIds list, broadcasts UPLOAD_EVENT, and stops the service once no task is left.
 */
package com.obbetro.chat;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.redwebchat.agile.Agile;
import com.redwebchat.agile.objs.AgileMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpService extends Service {

    /**
     * Set in onCreate; uploadMedia uses it to check login and to send the message, so it must be
     * set before any task runs.
     */
    Agile agile;
    /**
     * Ids of messages whose upload is in progress. Each task adds its id in its constructor and
     * removes it in onPostExecute; onTaskRemoved and onDestroy empty the list.
     */
    public static List<String> uploadingIds = new ArrayList<>();
    /**
     * Count of tasks created but not yet finished. It goes up in the task constructor (called from
     * onStartCommand) and down in onPostExecute, both on the main thread.
     */
    Integer upCount = 0;
    DownloadManager downloadManager;
    String TAG = "UpService_TAG";

    @Override
    public void onCreate() {
        super.onCreate();
        setUpAgile();
    }

    public void setUpAgile()
    {

        agile = Agile.getInstance();
    }
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Defaults to 0 when the extra is missing. The task reads this value from its own field,
        // not from the execute parameter.
        Integer position = intent.getIntExtra("position", 0);
        startMyTask(new UploadVideo(getAgileMessage(intent), position), intent.getIntExtra("position", 0));

    // After the process is killed, the system does not recreate the service unless new start
    // intents are pending.
    return START_NOT_STICKY;
    }

    /**
     * Missing string extras become null, and media_type defaults to 1, which matches none of the
     * branches in uploadMedia. The keys are the same ones onPostExecute writes, so a receiver can
     * rebuild the message from UPLOAD_EVENT with this method.
     */
    public static AgileMessage getAgileMessage(Intent i)
    {
        AgileMessage message = new AgileMessage();
        message.setTo(i.getStringExtra("to"));
        message.setId(i.getStringExtra("id"));
        message.setMediatype(i.getIntExtra("media_type", 1));
        message.setDownloadUrl(i.getStringExtra("down_url"));
        message.setEncodedThumbnail(i.getStringExtra("thumb"));
        message.setSubject(i.getStringExtra("subject"));
        message.setMessageBody(i.getStringExtra("body"));
        message.setFilename(i.getStringExtra("filename"));
        message.setFilePath(i.getStringExtra("filepath"));

        return message;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(UploadVideo asyncTask, Integer params) {
        try {
            // On API 11 and later the thread-pool executor lets several uploads run at once
            // instead of queueing behind other AsyncTasks. Failures to start are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            else
                asyncTask.execute(null, params);
        } catch (Exception e)
        {
            Log.d("UP_SERVICE", e.toString());
        }
    }


    /**
     * One upload per task. The constructor registers the task in upCount and uploadingIds before
     * it executes.
     */
    public class UploadVideo extends AsyncTask<Integer, Void, Boolean> {

        int position = 0;
        AgileMessage message;
        AgileMessage uploadedMessage;

        public UploadVideo(AgileMessage message, int position)
        {
            this.message = message;
            this.position = position;
            upCount++;
            uploadingIds.add(message.getId());
        }

         @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Integer ... params) {

             // True only when uploadMedia returns a message; an IOException leaves it false.
             boolean res = false;
            try {
                uploadedMessage = uploadMedia(message, position);
                res = uploadedMessage != null;

            } catch (IOException e) {
                e.printStackTrace();
            }

            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            upCount--;

            try {
                // Removes this task's id so that code reading uploadingIds sees the upload as
                // finished.
                for (int i = 0; i < uploadingIds.size(); i++)
                {
                    if (uploadingIds.get(i).equals(message.getId()))
                    {
                        uploadingIds.remove(i);
                        Log.d("assdasd", "removed id: " + message.getId());
                    }
                }
            } catch (Exception e){Log.d("assdasd", "updating uploading ids: " + e.toString());}

            // The broadcast always carries position and status. On failure those are its only
            // extras; on success it also carries every message field.
            Intent i = new Intent("UPLOAD_EVENT");
            if (uploadedMessage == null){
                i.putExtra("position", position);
                i.putExtra("status", result);
            }
            else{
                i.putExtra("to", uploadedMessage.getTo());
                i.putExtra("id", uploadedMessage.getId());
                i.putExtra("media_type", uploadedMessage.getMediatype());
                i.putExtra("down_url", uploadedMessage.getDownloadUrl());
                i.putExtra("thumb", uploadedMessage.getEncodedThumbnail());
                i.putExtra("subject", uploadedMessage.getSubject());
                i.putExtra("body", uploadedMessage.getMessageBody());
                i.putExtra("filename", uploadedMessage.getFilename());
                i.putExtra("filepath", uploadedMessage.getFilePath());
                i.putExtra("position", position);
                i.putExtra("status", result);
            }
            LocalBroadcastManager.getInstance(UpService.this).sendBroadcast(i);

            // The service stops only after the last running task finishes. Example: with two
            // uploads, the first to finish leaves upCount at 1 and the service keeps running; the
            // second brings it to 0 and stops it.
            if (upCount == 0)
                stopSelf();
        }
    }

    /**
     * Runs on the worker thread. It returns the message with its download URL set after sending
     * it. It returns null on an HTTP error, a status other than "1", no connection, no login or
     * any exception.
     */
    public AgileMessage uploadMedia(AgileMessage message, int position) throws IOException{
        try{
            String mimeType = "";
            // The last part is the extension: "clip.mp4" gives ["clip","mp4"]. A name without a
            // dot yields the whole name.
            String[] nameParts = new File(message.getFilename()).getName().split("\\.");
            String folder = "";
            File file = null;
            // Codes map to image (2), PDF (5), video (4) and audio (3). Any other code leaves file
            // null.
            if (message.getMediatype()==2)
            {
                getUniqueFileName(2);
                mimeType = "image/jpeg";
                folder = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileImages/";
                file = new File(message.getFilename());
            }
            else if(message.getMediatype()==5)
            {
                // The PDF is copied into the docs folder under a name made of "DOC-", the
                // yyyyMMddHHmmss timestamp and the original extension, and that copy is uploaded.
                // If the copy fails, the upload returns null.
                String pdfName = getUniqueFileName(5);
                pdfName = pdfName + "." + nameParts[nameParts.length - 1];
                mimeType = "application/pdf";
                folder = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileDocs/";
                if (!copyFile(folder, message.getFilename(), pdfName)) return null;
                file = new File(folder, pdfName);
            }
            else if(message.getMediatype()==4)
            {
                String videoName = getUniqueFileName(4);
                videoName = videoName + "." + nameParts[nameParts.length - 1];
                // The subtype comes from the extension, so "mp4" gives "video/mp4".
                mimeType = "video/"+nameParts[nameParts.length - 1];
                folder = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileVideos/";
                file = new File(message.getFilename());
            }
            else if(message.getMediatype()==3)
            {
                file = new File(message.getFilename());
                mimeType = "audio/mp3";
                folder = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileVideos/";
            }
            Log.d("OKRESPONSE_", "File: " + folder + message.getFilePath());
            String response = "";
            Log.d("OKRESPONSE_", "response: " + mimeType);


            // Connect and read timeouts of 20 minutes each give long uploads time to finish before
            // the call fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.MINUTES)
                    .readTimeout(20, TimeUnit.MINUTES)
                    .build();

            MultipartBody body = RequestBuilder.uploadRequestBody(mimeType, file);

            final DecimalFormat ft = new DecimalFormat ( "#" );

            CountingRequestBody formBody = new CountingRequestBody(body, new CountingRequestBody.Listener() {
                String oldPerc = "";

                @Override
                public void onRequestProgress(long bytesWritten, long contentLength) {
                    // Example: 512 of 2048 bytes gives 25.0, which the "#" format shows as "25".
                    // Zero or negative lengths give NaN, infinity or negative values, which the
                    // range check drops. 100 is never broadcast; UPLOAD_EVENT reports completion.
                    final float percentage = bytesWritten * 100.0f / contentLength;

                    if (percentage >= 0 && percentage < 100) {
                        Intent i = new Intent("PROGRESS_EVENT");
                        i.putExtra("position", position);
                        i.putExtra("progress", ft.format(percentage));
                        i.putExtra("id", message.getId());
                        LocalBroadcastManager.getInstance(UpService.this).sendBroadcast(i);
                        oldPerc = ft.format ( percentage );

                    }
                }
            });

            Request request = new Request.Builder()
                    .url("http://chat-files.example/api/sendFiles")
                    .post(formBody)
                    .build();

            // Blocks the worker thread until the server answers. A non-2xx response is closed and
            // yields null.
            Response responseOk = client.newCall(request).execute();
            if (!responseOk.isSuccessful()) {
                responseOk.close();
                return null;
            }

            response = responseOk.body().string();
            Log.d("OKRESPONSE_", "response: " + response);

            // The reply must hold "status" and "ImageCreated"; if either is missing, getString
            // throws and the catch below returns null.
            JSONObject jsonRootObject = new JSONObject(response);
            String status = jsonRootObject.getString("status");
            String imageUrl = null;
            if (!status.equals("1")) return null;

            imageUrl = jsonRootObject.getString("ImageCreated");

            // No download URL: the message is returned as is, without being sent
            if (imageUrl.equals("null")) return message;

            // The message is sent only when the device is connected and Agile is logged in. Either
            // check failing returns null, so UPLOAD_EVENT reports failure even though the file is
            // already on the server.
            message.setDownloadUrl(imageUrl);

            if (!ChatActivity.isConnected(getApplicationContext())) {
                return null;
            }

            if (agile.isLoggedIn()) {
                agile.sendMessage(getApplicationContext(), message);

            }
            else {
                return null;
            }
        }
        catch (Exception ex)
        {
            Log.d("OKRESPONSE_", "upload.Error: " + ex.toString());
            return null;
        }

        return message;
    }

    /**
     * Creates the folder, then copies the bytes in 1 KB chunks. Returns true on success and false
     * on any exception. toFolder is joined to filename directly, so it must end with a separator,
     * as the folders in uploadMedia do.
     */
    private boolean copyFile(String toFolder, String filePath, String filename) {
        try {
            createDirectory(toFolder);

            Log.e("taggg", filePath+" | "+toFolder+filename);

            // Try-with-resources closes both streams even when a read or write throws.
            try (InputStream in   = new FileInputStream(filePath);
                 OutputStream out = new FileOutputStream(toFolder+filename)) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
            return true;
        }  catch (FileNotFoundException fileNotFoundException) {
            Log.e("taggg", fileNotFoundException.getMessage());
        } catch (Exception e) {
            Log.e("taggg", e.getMessage());
        }
        return false;
    }

    /**
     * Builds a timestamp to the second with a type prefix, so two calls in the same second return
     * the same name. Type 2 includes ".jpg"; for types 5 and 4 the caller appends the extension;
     * other types get the bare timestamp. Returns null on an exception.
     */
    public String getUniqueFileName(int type) {
        String filename = null;
        try {
            Calendar c = Calendar.getInstance();

            Date d = c.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            filename = sdf.format(d).toUpperCase();
            if (type==2)
            {
                Log.d(TAG, "IMG-"+filename);
                filename = "IMG-"+filename+".jpg";
            }
            else if (type==5)
            {
                Log.d(TAG, "DOC-"+filename);
                filename = "DOC-"+filename;
            }
            else if (type==4)
            {
                Log.d(TAG, "VID-"+filename);
                filename = "VID-"+filename;
            }
        } catch (Exception ex) {
            Log.d("EXAMPLE", "DateParse: " + ex.toString());
            filename = null;
        }
        return filename;
    }

    /**
     * mkdirs also creates missing parent folders. The result is only logged, and callers continue
     * either way.
     */
    public void createDirectory(String path) {
        final File folder = new File(path);

        boolean success = true;
        if (!folder.exists())
            success = folder.mkdirs();

        if (success)
            Log.d(TAG, "createImagesDirectory() success");
        else
            Log.d(TAG, "createImagesDirectory() failed");
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 into the images folder, then registers it in the
     * MediaStore images collection. Any exception is printed and otherwise ignored.
     */
    public void compressAndSaveImage(Bitmap bitmap, String fileName)
    {
        try {
            String root = Environment.getExternalStorageDirectory() + File.separator + "AgileChatDemo" + File.separator + "AgileImages";
            createDirectory(root);

            String mediaStorageDir = root + File.separator;
            File mediaFile = new File(mediaStorageDir, fileName);
            OutputStream fOut = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
            fOut.flush();
            fOut.close();


            MediaStore.Images.Media.insertImage(this.getContentResolver(), mediaFile.getAbsolutePath(), mediaFile.getName(), mediaFile.getName());
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Empties the shared list when the user removes the app's task.
        uploadingIds.clear();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        uploadingIds.clear();
    }

    /**
     * Queues a DownloadManager download into the app's external Downloads directory under a fixed
     * file name. Returns the id the manager assigns, which can be used to query or cancel the
     * download.
     */
    private long DownloadData(String url){

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Data Download");
        //Set a description of this download, to be displayed in notifications (if enabled)
        request.setDescription("Android Data download using DownloadManager.");
        //Set the local destination for the downloaded file to a path within the application's external files directory
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,"test.mp3");

        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }

}
