// Stand-in for WorkManager BackoffPolicy, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public enum a_2 {
    EXPONENTIAL,
    LINEAR
}
