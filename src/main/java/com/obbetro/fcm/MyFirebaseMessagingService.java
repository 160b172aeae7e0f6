/*
 * Turns a push message's data into a notification that opens ArticleDetailsActivity for that
 * article. onMessageReceived copies five data keys into fields and, only when both the title and
 * the content are present, calls sendNotification. sendNotification builds the launch intent from
 * those fields plus its arguments. The fields are the shared state between the two methods, so
 * sendNotification must run after onMessageReceived has filled them for the same message.
 */
package com.obbetro.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obbetro.ArticleDetailsActivity;
import com.obbetro.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.welrivel.utils.Log;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Overwritten on every message. A key missing from the data map leaves its field null, not the
     * previous message's value.
     */
    private String articleImage, articleTitle, articleCourtesy, articlePushlishedDate, article;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i(TAG, "RemoteMessage    " + remoteMessage.getData());

        articleImage = remoteMessage.getData().get("image");
        articleTitle = remoteMessage.getData().get("article_title");
        articleCourtesy= remoteMessage.getData().get("courtesy");
        articlePushlishedDate = remoteMessage.getData().get("pubdate");
        article = remoteMessage.getData().get("article_content");

        Log.i(TAG, "image:"+articleImage +"\narticle_title"+articleTitle
                +"\ncourtesy:"+articleCourtesy
                +"\npubdate:"+articlePushlishedDate
                +"\narticle_content:"+article);

        // A message without a title or content shows nothing, although its fields were still set
        // above.
        if ((articleTitle != null)&&(article!= null)){

            sendNotification(articleTitle, article);
        }
    }

    private void sendNotification(String articleTitle, String article) {

        final Intent intent = new Intent(this, ArticleDetailsActivity.class);
        // Only a present image name gets the URL prefix; with no image the extra is left out of
        // the intent entirely.
        if (articleImage != null) {
            intent.putExtra("articleImage", "http://news-portal.example/source/items/articles/"+articleImage);
        }
        // Reads the field rather than the parameter; both hold the same value because
        // onMessageReceived passes the field in.
        intent.putExtra("articleTitle", this.articleTitle);
        intent.putExtra("articleCourtesy",articleCourtesy);
        intent.putExtra("articlePushlishedDate",articlePushlishedDate);
        intent.putExtra("article",article);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_UPDATE_CURRENT puts this
        // message's extras into one still pending from an earlier push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(articleTitle)
                .setContentText(article)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new push replace the notification of the previous one instead
        // of stacking beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
