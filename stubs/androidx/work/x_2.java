// Stand-in for WorkManager OutOfQuotaPolicy, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public enum x_2 {
    RUN_AS_NON_EXPEDITED_WORK_REQUEST,
    DROP_WORK_REQUEST
}
