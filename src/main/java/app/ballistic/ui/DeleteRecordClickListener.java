package app.ballistic.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;

import data.DatabaseHelper;

/** Elimina un record dal database.
 *  Ottiene la posizione del record dalla vista, recupera l'ID SQLite corrispondente,
 *  lo cancella e ricarica l'adapter per aggiornare la lista. */
public final class DeleteRecordClickListener implements View.OnClickListener {
    public final HistoryCursorAdapter owner; /** Adapter proprietario */
    public final View view;                  /** Vista della riga selezionata */

    public DeleteRecordClickListener(final HistoryCursorAdapter owner, final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        final HistoryCursorAdapter adapter = owner;
        final View view = this.view;
        final int position = adapter.activity.dbListView.getPositionForView(view);
        // The adapter's item id is used as the _id key. A position that matches no row deletes
        // nothing.
        final long l = adapter.activity.historyAdapter.getItemId(position);
        final DatabaseHelper dbHelper = adapter.activity.database;
        // The writable database opened here is also kept in dbHelper.database.
        final SQLiteDatabase database = dbHelper.database = dbHelper.openHelper.getWritableDatabase();
        final boolean deleted;
        try {
            final int numRowsAffected = database.delete(
                    "Dati",
                    "_id=?",
                    new String[] {Long.toString(l)});
            deleted = numRowsAffected > 0;
        } catch (final SQLiteException error) {
            // Deletion failed; the list is not refreshed.
            return;
        }
        // The list is reloaded only when at least one row went away; deleting zero rows leaves it
        // untouched.
        if (deleted) {
            adapter.activity.historyAdapter.swapCursor(adapter.activity.database.getAll());
        }
    }
}
