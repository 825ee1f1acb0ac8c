/*
 * Receives push messages and turns each one into a notification. Tapping the notification opens
 * BalisticaActivity, and its two action buttons open web links. The title and body come from the
 * message's data map. The button labels and links start from defaults and are replaced by
 * non-empty "tasto", "link", "tastodx" and "linkdx" values. A new push token is only logged.
 */
package com.velbebex.balistic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set on each message; link and tasto belong to the first action, linkdx and tastodx to the
     * second.
     */
    public String title;
    public String body;
    public String link;
    public String tasto;
    public String linkdx;
    public String tastodx;

    @Override
    public final void onNewToken(String token) {
        // The token is only logged; nothing here stores or sends it.
        Log.i("MsgService", "TOKEN refreshed");
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Defaults are reset on each message, so one message's overrides never carry into the
        // next.
        link = "https://www.homepage.example";
        linkdx = "https://www.homepage.example/prodotti/";
        tasto = "Home page";
        tastodx = "Shop";
        // The string map is built once from the raw bundle and cached in remoteMessage.data. Only
        // String values are kept, and keys starting with "google." or "gcm.", plus from,
        // message_type and collapse_key, are dropped.
        if (remoteMessage.data == null) {
            BaseBundle bundle = remoteMessage.bundle;
            Map<String, String> dataMap = new ArrayMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String string = (String) value;
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        dataMap.put(key, string);
                    }
                }
            }
            remoteMessage.data = dataMap;
        }
        Map<String, String> data = remoteMessage.data;
        // A missing title or body stays null, and the notification is then shown without that
        // text.
        title = data.getOrDefault("title", null);
        body = data.getOrDefault("body", null);
        String linkValue = data.getOrDefault("link", "");
        // A missing link, tasto, linkdx or tastodx reads as an empty string, which keeps the
        // default.
        Objects.requireNonNull(linkValue);
        if (!linkValue.isEmpty()) {
            link = data.getOrDefault("link", null);
        }
        String tastoValue = data.getOrDefault("tasto", "");
        Objects.requireNonNull(tastoValue);
        if (!tastoValue.isEmpty()) {
            tasto = data.getOrDefault("tasto", null);
        }
        String linkdxValue = data.getOrDefault("linkdx", "");
        Objects.requireNonNull(linkdxValue);
        if (!linkdxValue.isEmpty()) {
            linkdx = data.getOrDefault("linkdx", null);
        }
        String tastodxValue = data.getOrDefault("tastodx", "");
        Objects.requireNonNull(tastodxValue);
        if (!tastodxValue.isEmpty()) {
            tastodx = data.getOrDefault("tastodx", null);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int flags;
        // FLAG_IMMUTABLE exists from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // Request codes 3, 4 and 5 keep the three pending intents apart, so FLAG_UPDATE_CURRENT on
        // one never rewrites another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 3, intent, flags);
        Intent appIntent = new Intent(getApplicationContext(), BalisticaActivity.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 4, appIntent, flags);
        Intent intentdx = new Intent(Intent.ACTION_VIEW);
        intentdx.setData(Uri.parse(linkdx));
        PendingIntent pendingIntentdx = PendingIntent.getActivity(getApplicationContext(), 5, intentdx, flags);
        Notification.Action actiondx = new Notification.Action.Builder(null, tastodx, pendingIntentdx).build();
        Notification.Action action = new Notification.Action.Builder(null, tasto, pendingIntent).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id must match the NotificationChannel created below.
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext(), "BALISTICA");
        // The notification stays in the shade after it is tapped.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setSmallIcon(R.drawable.icona2);
        notificationBuilder.setBadgeIconType(Notification.BADGE_ICON_LARGE);
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setTicker("external ballistics");
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(body));
        notificationBuilder.addAction(action);
        notificationBuilder.addAction(actiondx);
        // The channel is registered before notify; later calls with the same id keep the channel
        // that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("BALISTICA", "BALISTICA", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setShowBadge(true);
            Objects.requireNonNull(notificationManager).createNotificationChannel(channel);
        }
        // Fixed id 101, so each new message replaces the previous notification instead of adding
        // another.
        Objects.requireNonNull(notificationManager).notify(101, notificationBuilder.build());
    }
}
