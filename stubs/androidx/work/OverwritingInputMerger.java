// Stand-in for androidx.work.OverwritingInputMerger (WorkManager), which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

public class OverwritingInputMerger {
}
