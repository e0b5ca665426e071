package apps.corbelbiz.owc.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import apps.corbelbiz.owc.NotificationListActivity;

/**
 * Receives push messages: a new device token is saved, and a message is shown as a notification
 * (big with its image, small without) that opens the notifications list.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // Called when FCM issues or rotates the token; here it is only stored locally.
        SharedPrefManager.getInstance(getApplicationContext()).saveDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, using the keys title, message and image.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        Intent intent = new Intent(getApplicationContext(), NotificationListActivity.class);
        MyNotificationManager manager = new MyNotificationManager(getApplicationContext());
        // A missing image, an empty string and the literal text "null" all count as no image.
        if (image == null || image.isEmpty() || image.contentEquals("null")) {
            manager.showSmallNotification(title, message, intent);
        } else {
            manager.showBigNotification(title, message, image, intent);
        }
    }
}
