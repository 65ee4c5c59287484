// Stand-in for WorkManager SystemIdInfoDao statements, which this build does not have: only what AppDataHolder's library branch uses.
package workdata;

import persistence.LocalDatabase;
import persistence.SharedStatement;

public final class WorkStatement extends SharedStatement {
    private final int kind;

    public WorkStatement(LocalDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        return kind == 0
                ? "DELETE FROM SystemIdInfo where work_spec_id=?"
                : "DELETE FROM SystemIdInfo";
    }
}
