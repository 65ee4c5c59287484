// Stand-in for Room's RoomSQLiteQuery (androidx.room:room-runtime): SQL with its bound arguments. No app logic; only the members CallbackAdapter's library branches use.
package database;

public class RoomSqlStatement {
    public final String sql;
    public final String[] args;

    private RoomSqlStatement(int argCount, String sql) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    public static RoomSqlStatement acquire(int argCount, String sql) {
        return new RoomSqlStatement(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void release() {
    }
}
