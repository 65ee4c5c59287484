// Stand-in for WorkManager SystemIdInfo, which this build does not have: only what AppDataHolder's library branch uses.
package workdata;

public final class SystemIdRecord {
    public final String workSpecId;
    public final int systemId;

    public SystemIdRecord(String workSpecId, int systemId) {
        this.workSpecId = workSpecId;
        this.systemId = systemId;
    }
}
