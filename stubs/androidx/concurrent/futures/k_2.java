// Stand-in for CallbackToFutureAdapter.Completer (androidx.concurrent:concurrent-futures), as its
// fields are used by a kotlinx.coroutines completion handler (ActionLambda kind 0): a tag, the
// future b (whose b is the settable delegate), the cancellation future c, attemptedSetting d.
// No app logic.
package androidx.concurrent.futures;

public class k_2<T> {
    /** Stand-in for the completer's SafeFuture; b is the settable delegate. */
    public static class SafeFuture {
        public final Delegate b = new Delegate();
    }

    /** Stand-in for AbstractResolvableFuture: the first outcome set wins. */
    public static class Delegate {
        public boolean done;
        public boolean cancelled;
        public Object value;
        public Throwable exception;

        public synchronized boolean set(Object value) {
            if (done) return false;
            done = true;
            this.value = value;
            return true;
        }

        public synchronized boolean setException(Throwable throwable) {
            if (done) return false;
            done = true;
            this.exception = throwable;
            return true;
        }

        public synchronized boolean cancel(boolean mayInterrupt) {
            if (done) return false;
            done = true;
            cancelled = true;
            return true;
        }
    }

    public Object a;
    public SafeFuture b = new SafeFuture();
    public Object c;
    public boolean d;
}
