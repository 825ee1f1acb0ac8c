// Stand-in for the rate-the-app library's "rate now" button (shrunk name l5.b_2): opens the store page, ends the prompt.
package l5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class b_2 implements DialogInterface.OnClickListener {
    public final e_2 a;
    public final Context b;
    public final f_2 c;

    public b_2(e_2 options, Context context, f_2 callback) {
        a = options;
        b = context;
        c = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String id = b.getPackageName();
        try {
            b.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException noStore) {
            b.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
        d.stop(b);
        if (c != null) {
            c.a();
        }
    }
}
