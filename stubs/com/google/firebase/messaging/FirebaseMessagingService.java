// Stand-in for Firebase Messaging's FirebaseMessagingService: a Service that hands each delivered
// intent to onMessageReceived(..) or onNewToken(..).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** The action of an intent carrying a new registration token in the extra TOKEN. */
    public static final String NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String TOKEN = "token";

    /** A message arrived; its data are the extras of the intent. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The registration token changed. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(TOKEN));
            } else {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
