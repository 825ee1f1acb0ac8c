// Stand-in for AndroidX core's NotificationCompat.Action (shrunk name y.l_2): icon, title and intent of a button.
package y;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class l_2 {
    public final Icon a;
    public final CharSequence b;
    public final PendingIntent c;

    public l_2(Icon icon, CharSequence title, PendingIntent intent) {
        a = icon;
        b = o_2.b(title);
        c = intent;
    }
}
