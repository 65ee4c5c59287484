// Stand-in for SupportSQLiteStatement, which this build does not have: only what AppDataHolder's library branch uses.
package statements;

import android.database.sqlite.SQLiteStatement;

public final class SqlStatement {
    private final SQLiteStatement statement;

    public SqlStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public void clearBindings() {
        statement.clearBindings();
    }
}
