/*
 * Stores saved setups as rows of seventeen text columns and reads them all back, through one
 * SQLiteOpenHelper that creates the table from COLUMNS on first open. insert maps its arguments to
 * COLUMNS by position, so the parameter order and the array order must stay the same. getAll
 * returns a cursor over every row sorted by the auto-increment id.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the saved setups: table Dati, one row per saved setup, every value as text.
 */
public final class DatabaseHelper {
    /** Column names in the order of insert's arguments. */
    public static final String[] COLUMNS = {"unita", "arma", "pellet", "calibro", "peso", "bc", "click", "start",
            "stop", "incre", "vel", "scope", "zero", "temp", "alt", "wind", "data"};

    /**
     * Opens or creates balistica.db at version 1 on the first database request.
     */
    public final SQLiteOpenHelper openHelper;
    /**
     * The handle from the latest insert or getAll; each call asks openHelper again, which hands
     * back the same open database while it stays open.
     */
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        openHelper = new SQLiteOpenHelper(context, "balistica.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Joining COLUMNS with " TEXT, " and appending " TEXT" types every column as TEXT,
                // e.g. unita TEXT, arma TEXT, ..., data TEXT.
                db.execSQL("CREATE TABLE Dati (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + String.join(" TEXT, ", COLUMNS) + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public final long insert(String unita, String arma, String pellet, String calibro, String peso, String bc,
                             String click, String start, String stop, String incre, String vel, String scope,
                             String zero, String temp, String alt, String wind, String data) {
        String[] values = {unita, arma, pellet, calibro, peso, bc, click, start, stop, incre, vel, scope, zero, temp,
                alt, wind, data};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            // values and COLUMNS both have 17 entries, so index i pairs each argument with its
            // column; a null argument is stored as SQL NULL.
            row.put(COLUMNS[i], values[i]);
        }
        database = openHelper.getWritableDatabase();
        // Returns the new row id, or -1 if the insert failed.
        return database.insert("Dati", null, row);
    }

    /** Every saved row, oldest first. */
    public final Cursor getAll() {
        database = openHelper.getWritableDatabase();
        return database.query("Dati", null, null, null, null, null, "_id");
    }
}
