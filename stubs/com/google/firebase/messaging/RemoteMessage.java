// Stand-in for Firebase Messaging's RemoteMessage: the raw extras and the data map built from them.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    /** The raw extras of the delivered intent. */
    public final Bundle bundle;
    /** The string data, built from bundle on first use by the receiver. */
    public Map<String, String> data;

    public RemoteMessage(Bundle extras) {
        bundle = extras;
    }
}
