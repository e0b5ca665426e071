/*
 * Builds and posts two kinds of notification from one Context: a picture-style one whose image is
 * downloaded from a URL, and a plain text one at maximum priority. Each method wraps the caller's
 * Intent in a PendingIntent, registers the channel "id" on API 26 and above, builds through
 * NotificationCompat, and posts under a fixed ID, so a new notification of the same kind replaces
 * the one before it. The image download in getBitmapFromURL runs synchronously inside
 * showBigNotification, so posting waits for the fetch to finish or fail.
 */
package apps.corbelbiz.owc.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import apps.corbelbiz.owc.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    /**
     * These fixed values serve as both the notify ID and the PendingIntent request code, so each
     * kind of notification has one slot that later posts overwrite.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 0;

    private Context mCtx;
    /**
     * Holds only the most recently built notification; each show call overwrites it.
     */
    Notification notification;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big notification with an image
//parameters are title for message title, message for message text, url of the big image and an intent that will open
//when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {

        // With FLAG_UPDATE_CURRENT and a fixed request code, an existing matching PendingIntent
        // keeps its identity but takes this intent's extras, so tapping an older notification
        // opens with the newest data.
        PendingIntent resultPendingIntent = PendingIntent.getActivity
                (
                        mCtx,
                        ID_BIG_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        Log.e("TRACE",title + " " + message + " " + url);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml strips markup for the expanded summary, while the collapsed content text
        // below is given the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // The literal string "null" is treated like a missing URL, so no fetch happens and the
        // style simply has no picture.
        if (url != null && !url.contentEquals("null") && !url.contentEquals("")) {
            // getBitmapFromURL returns null when the download fails, so the picture may still end
            // up empty.
            bigPictureStyle.bigPicture(getBitmapFromURL(url));
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        NotificationManager mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels only exist from API 26; on older versions the builder keeps no channel and the
        // priority setting applies instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                // Any exception here is only printed, leaving the builder without a channel ID.
                mNotificationManager.createNotificationChannel(new NotificationChannel("id", "app", NotificationManager.IMPORTANCE_DEFAULT));
                mBuilder.setChannelId("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        notification = mBuilder
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)

                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Reusing ID 234 replaces any big notification still showing.
        mNotificationManager.notify(ID_BIG_NOTIFICATION, notification);
        Log.e("TRACE", "MyNotificationManager");
    }

    //the method will show a small notification
//parameters are title for message title, message for message text and an intent that will open
//when you will tap on the notification
    public void showSmallNotification(String title, String message, Intent intent) {

        PendingIntent resultPendingIntent = PendingIntent.getActivity
                (
                        mCtx,
                        ID_SMALL_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);

        NotificationManager mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                mNotificationManager.createNotificationChannel(new NotificationChannel("id", "app", NotificationManager.IMPORTANCE_DEFAULT));
                mBuilder.setChannelId("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // PRIORITY_MAX only affects devices below API 26; from API 26 the channel's default
        // importance governs.
        notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Reusing ID 0 replaces any small notification still showing.
        mNotificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Opens an HTTP connection, decodes the body with BitmapFactory and disconnects in the
        // finally block; an IOException yields null, and undecodable data also gives null from
        // decodeStream.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream before the finally block disconnects.
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
