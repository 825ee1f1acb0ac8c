// Stand-in for Firebase Messaging's RemoteMessage (shrunk name f5.u_2): the raw extras and the data map built from them.
package f5;

import android.os.Bundle;

import java.util.Map;

public final class u_2 {
    public final Bundle a;
    /** The string data, built from a on first use by the receiver. */
    public Map<String, String> b;

    public u_2(Bundle extras) {
        a = extras;
    }
}
