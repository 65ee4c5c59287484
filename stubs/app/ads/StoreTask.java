// Stand-in for the datatransport lambda `eventStore::cleanUp` run under the store's guard.
package app.ads;

public final class StoreTask implements Runnable {
    public final Object store;
    public final int kind;

    public StoreTask(Object store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
