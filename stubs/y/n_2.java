// Stand-in for AndroidX core's NotificationCompat.BigTextStyle (shrunk name y.n_2): the expanded text.
package y;

public final class n_2 {
    public CharSequence b;
}
