// Stand-in for RoomSQLiteQuery, which this build does not have: only what AppDataHolder's library branch uses.
package persistence;

public final class BoundQuery {
    public final String sql;
    private final String[] bindings;

    private BoundQuery(int argCount, String sql) {
        this.sql = sql;
        this.bindings = new String[argCount];
    }

    public static BoundQuery acquire(int argCount, String sql) {
        return new BoundQuery(argCount, sql);
    }

    // Indexes are 1-based, as in SQLite.
    public void bindNull(int index) {
        bindings[index - 1] = null;
    }

    public void bindString(int index, String value) {
        bindings[index - 1] = value;
    }

    public String[] args() {
        return bindings.clone();
    }

    public void release() {
        java.util.Arrays.fill(bindings, null);
    }
}
