// Stand-in for Room's RoomDatabase (androidx.room:room-runtime), over a plain SQLiteDatabase. No app logic; only the members CallbackAdapter's library branches use.
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RoomDatabase {
    public final SQLiteDatabase db;

    public RoomDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void assertNotSuspendingTransaction() {
    }

    public Cursor query(RoomSqlStatement statement) {
        return db.rawQuery(statement.sql, statement.args);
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
}
