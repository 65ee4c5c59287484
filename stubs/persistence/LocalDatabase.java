// Stand-in for RoomDatabase, which this build does not have: only what AppDataHolder's library branch uses.
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import statements.SqlStatement;

public class LocalDatabase {
    public final SQLiteDatabase db;

    public LocalDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * This always throws on the main thread, unlike RoomDatabase, which skips the check when
     * allowMainThreadQueries was set.
     */
    public void assertNotMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public Cursor query(BoundQuery query) {
        return db.rawQuery(query.sql, query.args());
    }

    public SqlStatement compileStatement(String sql) {
        return new SqlStatement(db.compileStatement(sql));
    }
}
