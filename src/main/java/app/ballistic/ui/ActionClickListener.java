/*
 * Performs one of several click actions chosen by the kind fixed at construction, casting the
 * shared target to the type that action needs. The actions are closing a dialog, moving from the
 * splash screen to BalisticaActivity, emptying a clearable panel's field, or switching a password
 * field between masked and plain text. The cast happens only on click, so a kind paired with a
 * target of the wrong type fails there with a ClassCastException, not in the constructor.
 */
package app.ballistic.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.Splash_balistica;

import input.ClearableInputPanel;
import input.PasswordFieldPanel;

/**
 * Click listener shared by several screens; the mode selects the action.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Held as Object so one class can serve every screen; its real type must match kind, because
     * each case casts it.
     */
    public final Object target;   // AlertDialog, Splash_balistica, ClearableInputPanel or PasswordFieldPanel

    public ActionClickListener(int mode, Object target) {
        this.kind = mode;
        this.target = target;
    }

    /**
     * Kinds 0, 1 and 3 have their own case; every other value, 2 included, takes the
     * password-toggle branch.
     */
    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                    final AlertDialog dialog = (AlertDialog) target;
                    dialog.dismiss();
                    break;
            }
            case 1: {
                    final Splash_balistica splash = (Splash_balistica) target;
                    splash.startActivity(new Intent(splash, BalisticaActivity.class));
                    // Finishing after starting the activity removes the splash from the back
                    // stack, so going back from BalisticaActivity does not return to it.
                    splash.finish();
                    break;
            }
            case 3: {
                    final ClearableInputPanel panel = (ClearableInputPanel) target;
                    final EditText targetEdit = panel.inputField;
                        // A panel without a field does nothing, not even a refresh.
                        if (targetEdit != null) {
                            Editable text = targetEdit.getText();
                            if (text != null) {
                                text.clear();
                            }
                            // refresh runs after the text is emptied so it works against the new,
                            // empty content.
                            panel.refresh();
                        }
                    break;
            }
            default: {
                    final PasswordFieldPanel panel = (PasswordFieldPanel) target;
                        if (panel.passwordField != null) {
                            // The cursor position is saved before the swap and put back
                            // afterwards, so the caret stays where the user left it.
                            int selectionEnd = panel.passwordField.getSelectionEnd();
                            // Only a PaddedTransformationMethod-free check matters here: a
                            // PasswordTransformationMethod counts as masked, and any other method
                            // or none counts as plain, so the next click masks it.
                            boolean masked = panel.passwordField != null && panel.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod;
                            if (masked) {
                                panel.passwordField.setTransformationMethod(null);
                            } else {
                                panel.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            }
                            // getSelectionEnd gives -1 when the field has no selection, and
                            // restoring is skipped in that case.
                            if (selectionEnd >= 0) {
                                panel.passwordField.setSelection(selectionEnd);
                            }
                            panel.refresh();
                        }
                    break;
            }
        }
    }
}
