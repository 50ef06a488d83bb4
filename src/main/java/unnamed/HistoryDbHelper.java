/*
 * Owns the SQLite file history.db at schema version 1 and creates the my_HS table the first time
 * it opens. Every column except the autoincrement id is TEXT. Values are stored as the formatted
 * strings shown on screen, such as 12 ms, and never as numbers.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The speed-test history: one row of my_HS a finished test, its values as shown on screen.
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
    public final Context context;

    public HistoryDbHelper(Context context) {
        super(context, "history.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE my_HS (id INTEGER PRIMARY KEY AUTOINCREMENT, hs_time TEXT, hs_type TEXT,"
                + " hs_ping TEXT, hs_download TEXT, hs_upload TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
