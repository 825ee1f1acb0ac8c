// Stand-in for the AppCompat helper that turns HTML into styled text (shrunk name w_2).
package androidx.appcompat.widget;

import android.text.Html;
import android.text.Spanned;

public final class w_2 {
    private w_2() {
    }

    public static Spanned f(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
