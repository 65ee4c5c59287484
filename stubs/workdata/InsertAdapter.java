// Stand-in for Room EntityInsertionAdapter for SystemIdInfo, which this build does not have: only what AppDataHolder's library branch uses.
package workdata;

import persistence.LocalDatabase;
import statements.SqlStatement;

public final class InsertAdapter {
    private final LocalDatabase database;
    private final int kind;

    public InsertAdapter(LocalDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public void insert(SystemIdRecord record) {
        SqlStatement statement = database.compileStatement("INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`system_id`) VALUES (?,?)");
        if (record.workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, record.workSpecId);
        }
        statement.bindLong(2, record.systemId);
        statement.execute();
    }
}
