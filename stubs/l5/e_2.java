// Stand-in for the rate-the-app library's dialog options (shrunk name l5.e_2).
package l5;

import java.lang.ref.WeakReference;

public final class e_2 {
    /** Whether the prompt has the neutral ("later") button. */
    public boolean a;
    /** The callback the buttons call. */
    public WeakReference<f_2> b;
}
