// Stand-in for a shrunk password panel with a show/hide toggle (input.PasswordFieldPanel); here to compile only.
package input;

import android.widget.EditText;

public final class PasswordFieldPanel {
    public EditText passwordField;

    public void refresh() {
    }
}
