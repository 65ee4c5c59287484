// Stand-in for WorkManager TaskExecutor, which this build does not have: only what AppDataHolder's library branch uses.
package tasks;

public interface TaskDispatcher {
    void executeOnBackground(Runnable runnable);
}
