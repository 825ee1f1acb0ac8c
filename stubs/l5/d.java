// Stand-in for the rate-the-app library's "never" button (shrunk name l5.d): the prompt does not show again.
package l5;

import android.content.Context;
import android.content.DialogInterface;

public final class d implements DialogInterface.OnClickListener {
    public final Context a;
    public final f_2 b;

    public d(Context context, f_2 callback) {
        a = context;
        b = callback;
    }

    /** Turns the prompt off for good. */
    static void stop(Context context) {
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putBoolean("android_rate_is_agree_show_dialog", false).apply();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        stop(a);
        if (b != null) {
            b.a();
        }
    }
}
