/*
 * Receives push messages and turns their data payload into a notification that opens
 * WebNotificationActivity with the payload's "Uri", "arg_name" and "arg_value" as extras.
 * onNewToken only logs the new token. On Android O and later the notification goes on a
 * high-importance channel that carries the sound; before O the sound is set on the builder. Both
 * paths post with notification id 0, so each new message replaces the one shown.
 */
package com.telredor.adminportal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is only logged here and is not sent anywhere.
        Log.e("NEW_TOKEN", s);
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage message) {
        // Only the data map is read; a missing key yields null, which is passed on as a null extra
        // or text.
        showNotification(message.getData().get("title"), message.getData().get("message"), message.getData().get("Uri"), message.getData().get("arg_name"), message.getData().get("arg_value"));
    }

    private void showNotification(String title, String message, String uri, String arg_name, String arg_value) {
        Intent intent = new Intent(this, WebNotificationActivity.class);
        intent.putExtra("url", uri);
        intent.putExtra("arg_name", arg_name);
        intent.putExtra("arg_value", arg_value);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one PendingIntent
        // whose extras are replaced by the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist from API 26, so only this branch creates one and sets the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel_id = "my_channel329";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setAutoCancel(true).setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark)).setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.ic_stat_class).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.slogo2)).setContentIntent(pendingIntent).setChannelId(channel_id);
            NotificationManager manager = (NotificationManager) getSystemService("notification");
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "main329", NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            notificationChannel.setSound(Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/2131623936"), attributes);
            // Creating a channel whose id already exists keeps its first sound and importance, so
            // later changes to these settings do not reach installed devices.
            manager.createNotificationChannel(notificationChannel);
            manager.notify(0, builder.build());
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService("notification");
        // Before O the sound and all other settings go on the builder, with no channel and no
        // color.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setAutoCancel(true).setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.ic_stat_class).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.slogo2)).setContentIntent(pendingIntent).setSound(Uri.parse("android.resource://" + getPackageName() + "/2131623936"));
        manager.notify(0, builder.build());
    }
}
