// Stand-in for a shrunk input panel with a clear button (input.ClearableInputPanel); here to compile only.
package input;

import android.widget.EditText;

public final class ClearableInputPanel {
    public EditText inputField;

    public void refresh() {
    }

    public boolean isActive() {
        return false;
    }

    public void setActive(boolean active) {
    }
}
