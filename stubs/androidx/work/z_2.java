// Stand-in for WorkManager WorkInfo.State, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public enum z_2 {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    BLOCKED,
    CANCELLED
}
