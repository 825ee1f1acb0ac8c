/*
 * Binds rows of a database cursor to listactivity_row views for the saved-record list. Each row
 * shows weapon and calibre, pellet with a unit label and the weight, and the date. Each row also
 * gets a click listener that loads its record and a delete-button listener. Item ids are read from
 * the "_id" column of the cursor held by activity.historyAdapter.
 */
package app.ballistic.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velbebex.balistic.BalisticaActivity;
import com.velbebex.balistic.R;

/**
 * Adapter per la lista dei record (listactivity_row).
 */
public final class HistoryCursorAdapter extends CursorAdapter {

    public final BalisticaActivity activity;

    public HistoryCursorAdapter(BalisticaActivity activity, Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Reads through activity.historyAdapter rather than this adapter's own cursor, and moves
        // that cursor to position as a side effect.
        final Cursor c = activity.historyAdapter.getCursor();
        c.moveToPosition(position);
        return c.getLong(c.getColumnIndex("_id"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the list does not supply the row root's layout parameters.
        return activity.getLayoutInflater().inflate(R.layout.listactivity_row, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String arma = cursor.getString(cursor.getColumnIndex("arma"));
        String proiettile = cursor.getString(cursor.getColumnIndex("pellet"));
        String pallino = cursor.getString(cursor.getColumnIndex("peso"));
        try {
            // Drops the last character of the weight, e.g. "4.52" becomes "4.5". An empty string
            // makes substring(0, -1) throw, and the empty string is kept.
            pallino = pallino.substring(0, pallino.length() - 1);
        } catch (StringIndexOutOfBoundsException ignored) {
            // lascia il peso così com'è
        }
        String calibro = cursor.getString(cursor.getColumnIndex("calibro"));
        String data = cursor.getString(cursor.getColumnIndex("data"));
        String unita = cursor.getString(cursor.getColumnIndex("unita"));
        // Code "0" labels the weight "  g "; any other code gives "  gr ".
        if (unita.equals("0")) {
            unita = "  g ";
        } else {
            unita = "  gr ";
        }

        ((TextView) view.findViewById(R.id.txt_subject)).setText(arma + "  " + calibro);
        ((TextView) view.findViewById(R.id.txt_date)).setText(proiettile + unita + pallino);
        ((TextView) view.findViewById(R.id.txt_time)).setText(data);
        // Listeners are set on every bind, so a reused row view replaces the previous record's
        // listeners with ones built for the current cursor row.
        view.setOnClickListener(new LoadRecordClickListener(this, view, cursor));
        ((ImageButton) view.findViewById(R.id.btn_delete)).setOnClickListener(new DeleteRecordClickListener(this, view));
    }
}
