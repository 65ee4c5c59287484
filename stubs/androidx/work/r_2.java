// Stand-in for WorkManager NetworkType, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public enum r_2 {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED,
    NOT_ROAMING,
    METERED
}
