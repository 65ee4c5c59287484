// Stand-in for WorkManager's Operation (androidx.work:work-runtime); R0 = Operation.IN_PROGRESS. No app logic; only the members CallbackAdapter's library branches use.
package androidx.work;

public interface w_2 {
    Object R0 = new Object();
}
