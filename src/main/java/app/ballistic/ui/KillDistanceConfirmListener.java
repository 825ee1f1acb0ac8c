/*
 * On click, parses killEdit as the kill threshold, accepting a comma as the decimal point. It then
 * saves the raw text under "kill", closes the dialog and redraws the chart with the current point
 * count.
 */
package app.ballistic.ui;

import android.view.View;

import com.velbebex.balistic.GraficActivity;

public final class KillDistanceConfirmListener implements View.OnClickListener {
    public final GraficActivity activity;
    public final android.app.AlertDialog dialog;

    public KillDistanceConfirmListener(GraficActivity act, android.app.AlertDialog dlg) {
        this.activity = act;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        final String inputText = activity.killEdit.getText().toString().replace(",", ".");
        try {
            activity.killThreshold = Double.parseDouble(inputText);
        } catch (NumberFormatException e) {
            // If the text does not parse, the dialog stays open and nothing is saved;
            // killThreshold keeps its old value because the assignment never completes.
            return;
        }
        activity.prefsEditor.putString("kill", inputText).apply();
        dialog.dismiss();
        // The chart is cleared before updateChart, so the redraw starts from an empty chart.
        activity.chart.clear();
        activity.updateChart(activity.pointCount);
    }
}
