package support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.callbacks.AppDataHolder;

/**
 * Opens the app's database, weight.db, creating its tables and adding columns missing from older
 * versions. Opened with another file name (a backup to check before restoring it), it creates
 * only taglist and preference, so AppDataHolder.hasDataTables still tells whether the file holds
 * the app's data tables.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "weight.db";
    private static final int DATABASE_VERSION = 1;

    private final AppDataHolder holder;
    private final boolean dataTables;

    public DatabaseOpenHelper(AppDataHolder holder, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.holder = holder;
        this.dataTables = true;
    }

    public DatabaseOpenHelper(AppDataHolder holder, Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.holder = holder;
        this.dataTables = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppDataHolder.createTables(holder, db, dataTables);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // A restored file may carry another version number; its tables are brought up to date in
    // onOpen instead.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (dataTables && !db.isReadOnly()) {
            AppDataHolder.createTables(holder, db, true);
            AppDataHolder.applyDefaultColumns(holder, db);
        }
    }
}
