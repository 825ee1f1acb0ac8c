// Stand-in for AndroidX core's NotificationCompat.Builder (shrunk name y.o_2): builds an android.app.Notification.
package y;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public final class o_2 {
    public final Context a;
    public final String channelId;
    /** The actions, shown as buttons. */
    public final ArrayList<l_2> b = new ArrayList<>();
    /** Title and text. */
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    /** Priority (1 high). */
    public int i;
    /** Category, e.g. "msg". */
    public String n;
    /** Accent colour. */
    public int p;
    /** Visibility on the lock screen (1 public). */
    public int q;
    /** Badge icon type (2 large). */
    public int s;
    /** Holds the icon, time, ticker, sound and flags until a() builds. */
    public final Notification u = new Notification();
    public n_2 style;

    public o_2(Context context, String channelId) {
        a = context;
        this.channelId = channelId;
    }

    /** Text is cut at 5120 characters. */
    public static CharSequence b(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    /** Whether a tap clears the notification. */
    public final void c(boolean autoCancel) {
        u.flags = autoCancel ? u.flags | Notification.FLAG_AUTO_CANCEL : u.flags & ~Notification.FLAG_AUTO_CANCEL;
    }

    public final void e(Uri sound) {
        u.sound = sound;
    }

    public final void f(n_2 bigText) {
        style = bigText;
    }

    @SuppressWarnings("deprecation")
    public final Notification a() {
        Notification.Builder builder = new Notification.Builder(a, channelId)
                .setSmallIcon(u.icon)
                .setWhen(u.when)
                .setTicker(u.tickerText)
                .setSound(u.sound)
                .setContentTitle(e)
                .setContentText(f)
                .setContentIntent(g)
                .setPriority(i)
                .setCategory(n)
                .setColor(p)
                .setVisibility(q)
                .setBadgeIconType(s)
                .setAutoCancel((u.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        for (l_2 action : b) {
            builder.addAction(new Notification.Action.Builder(action.a, action.b, action.c).build());
        }
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.b));
        }
        return builder.build();
    }
}
