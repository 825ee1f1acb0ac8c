// Stand-in for the rate-the-app library's dialog options.
package hotchemi.android.rate;

import java.lang.ref.WeakReference;

/**
 * The neutral button defaults off here; the library shows it by default.
 */
public final class DialogOptions {
    /** Whether the prompt has the neutral ("later") button. */
    public boolean showNeutralButton;
    /** The callback the buttons call. */
    public WeakReference<OnClickButtonListener> listener;
}
