// Stand-in for SharedSQLiteStatement, which this build does not have: only what AppDataHolder's library branch uses.
package persistence;

import statements.SqlStatement;

/**
 * One compiled statement reused by its callers; acquire and release must pair.
 */
public abstract class SharedStatement {
    private final LocalDatabase database;
    private SqlStatement statement;

    public SharedStatement(LocalDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SqlStatement acquire() {
        database.assertNotMainThread();
        if (statement == null) {
            statement = database.compileStatement(createQuery());
        }
        return statement;
    }

    public void release(SqlStatement released) {
        if (released == statement) {
            released.clearBindings();
        }
    }
}
