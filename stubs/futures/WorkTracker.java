// Stand-in for WorkManager's SettableFuture (androidx.work:work-runtime), holding the operation's outcome. No app logic; only the members CallbackAdapter's library branches use.
package futures;

public class WorkTracker {
    public Object value;
    public Throwable exception;

    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean setException(Throwable throwable) {
        this.exception = throwable;
        return true;
    }
}
