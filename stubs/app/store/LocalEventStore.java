// Stand-in for the datatransport SynchronizationGuard (runCriticalSection) of transport-runtime.
package app.store;

public interface LocalEventStore {
    /** Runs the task (a Runnable) while holding the store's guard. */
    Object runGuarded(Object task);
}
