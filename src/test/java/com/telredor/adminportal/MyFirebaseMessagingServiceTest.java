/*
 * Feeds MyFirebaseMessagingService the data message built in receive and checks the notification
 * it posts: title, text, channel and channel sound, color, icons, and the tap intent that carries
 * the page and its argument to WebNotificationActivity. A second test opens that intent and checks
 * the URL the WebView loads; a third checks that a new token is written to the log under
 * NEW_TOKEN.
 */
package com.telredor.adminportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private static final String PAGE = "https://appx.campus-portal.example/campus/notice.php";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void messageBecomesNotification() {
        Notification notification = receive();
        assertEquals("Fees due", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pay by Friday", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("my_channel329", notification.getChannelId());
        // The channel sound is checked by a literal resource id, and the next line fails if that
        // id no longer opens as a raw resource.
        assertEquals(Uri.parse("android.resource://com.telredor.adminportal/2131623936"),
                manager.getNotificationChannel("my_channel329").getSound());
        assertNotNull(app.getResources().openRawResource(2131623936));
        assertEquals(app.getColor(R.color.colorPrimaryDark), notification.color);
        assertEquals(R.drawable.ic_stat_class, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // getSavedIntent reads back the intent wrapped inside the PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WebNotificationActivity.class.getName(), tap.getComponent().getClassName());
        // The data key Uri arrives as the url extra, while arg_name and arg_value keep their
        // names.
        assertEquals(PAGE, tap.getStringExtra("url"));
        assertEquals("notice_id", tap.getStringExtra("arg_name"));
        assertEquals("42", tap.getStringExtra("arg_value"));
    }

    @Test
    public void tappedNotificationOpensItsPage() {
        Intent tap = shadowOf(receive().contentIntent).getSavedIntent();
        WebNotificationActivity activity = Robolectric.buildActivity(WebNotificationActivity.class, tap).setup().get();
        // WebNotificationActivity appends arg_name=arg_value as a single query parameter to the
        // url extra, giving ?notice_id=42.
        assertEquals(PAGE + "?notice_id=42", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void newTokenIsLogged() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-329");
        assertEquals("token-329", ShadowLog.getLogsForTag("NEW_TOKEN").get(0).msg);
    }

    private Notification receive() {
        Bundle data = new Bundle();
        data.putString("title", "Fees due");
        data.putString("message", "Pay by Friday");
        data.putString("Uri", PAGE);
        data.putString("arg_name", "notice_id");
        data.putString("arg_value", "42");
        // A RemoteMessage built from a Bundle carries it as the message data; the service is
        // called directly, with no Firebase delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Reads the notification posted with id 0 and no tag, the id the service posts under here.
        return shadowOf(manager).getNotification(0);
    }
}
