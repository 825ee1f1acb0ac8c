// Stand-in for the rate-the-app library's "later" button (shrunk name l5.c_2): restarts the remind interval.
package l5;

import android.content.Context;
import android.content.DialogInterface;

public final class c_2 implements DialogInterface.OnClickListener {
    public final Context a;
    public final f_2 b;

    public c_2(Context context, f_2 callback) {
        a = context;
        b = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        a.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_remind_interval", System.currentTimeMillis()).apply();
        if (b != null) {
            b.a();
        }
    }
}
