/*
 * Feeds data messages to MyFirebaseMessagingService and checks the notification it posts under id
 * 101; it also checks which language topic BalisticaActivity subscribes to on start. deliver()
 * packs key/value pairs as intent extras, runs the service's create and start command, and reads
 * notification 101 back from the shadow NotificationManager. Each action's pending intent is
 * unwrapped to its saved intent, so its title, VIEW action and link can be compared. The tests
 * show that empty or absent link and button values fall back to the same defaults.
 */
package com.velbebex.balistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes notification 101; the device language picks the topic. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTest {
    /**
     * Application context shared by the service intent and the notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Delivers a message whose data are the given key/value pairs; returns notification 101. */
    private Notification deliver(String... data) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        // Arguments alternate key and value, so an even count is required.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        // The notification id is fixed at 101, so a second delivery replaces the first, and
        // getNotification(101) returns the latest.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    private static void assertAction(Notification.Action action, String title, String link) {
        assertEquals(title, action.title.toString());
        // Unwraps the PendingIntent to the intent it would start.
        Intent opened = shadowOf(action.actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
    }

    @Test
    public void messagePostsNotificationWithTwoLinkActions() {
        Notification n = deliver("title", "New pellets", "body", "Three new calibres in stock",
                "link", "https://a.example/news", "tasto", "News",
                "linkdx", "https://a.example/shop", "tastodx", "Buy");
        assertEquals("New pellets", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Three new calibres in stock", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Three new calibres in stock", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // tasto with link feed the first action; tastodx with linkdx feed the second.
        assertEquals(2, n.actions.length);
        assertAction(n.actions[0], "News", "https://a.example/news");
        assertAction(n.actions[1], "Buy", "https://a.example/shop");
        // Tapping the notification body opens the main screen.
        assertEquals(BalisticaActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyOrMissingValuesKeepDefaults() {
        // Empty strings count as missing: both actions keep their default titles and links.
        Notification n = deliver("title", "t", "body", "b", "link", "", "tasto", "", "linkdx", "", "tastodx", "");
        assertAction(n.actions[0], "Home page", "https://www.homepage.example");
        assertAction(n.actions[1], "Shop", "https://www.homepage.example/prodotti/");
        // Only title and body: the message is still posted, with the same default links.
        n = deliver("title", "t2", "body", "b2");
        assertEquals("t2", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertAction(n.actions[0], "Home page", "https://www.homepage.example");
        assertAction(n.actions[1], "Shop", "https://www.homepage.example/prodotti/");
    }

    @Test
    public void startSubscribesToTopicOfDeviceLanguage() {
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            Robolectric.buildActivity(BalisticaActivity.class).setup();
            idle();
            // An English locale subscribes to Inglese alone.
            assertEquals("[Inglese]", FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.toString());
            // Cleared so that the second start's subscription is counted on its own.
            FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.clear();
            Locale.setDefault(Locale.ITALY);
            Robolectric.buildActivity(BalisticaActivity.class).setup();
            idle();
            // An Italian locale gives Italiano, and only that one topic.
            assertTrue(FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.contains("Italiano"));
            assertEquals(1, FirebaseMessaging.getInstance(FirebaseApp.getInstance()).topics.size());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
