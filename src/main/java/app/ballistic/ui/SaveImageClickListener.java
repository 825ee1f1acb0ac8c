/*
 * Saves the chart as a gallery image named by the text in fileNameEdit when clicked. It reports
 * success or failure with a short toast and dismisses the dialog in both cases.
 */
package app.ballistic.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.velbebex.balistic.GraficActivity;
import com.velbebex.balistic.R;

public final class SaveImageClickListener implements View.OnClickListener {
    public final GraficActivity activity;
    public final AlertDialog dialog;

    public SaveImageClickListener(GraficActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GraficActivity it = this.activity;
        Dialog dialog = this.dialog;
        String name = it.fileNameEdit.getText().toString();
        // Only the boolean returned by saveToGallery decides which message appears.
        if (it.chart.saveToGallery(name)) {
            Toast.makeText(it.getApplicationContext(), R.string.sav_ok_gallery, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(it.getApplicationContext(), R.string.sav_fallito, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
