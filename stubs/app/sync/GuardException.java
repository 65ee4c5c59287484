// Stand-in for the datatransport SynchronizationException of transport-runtime.
package app.sync;

public class GuardException extends RuntimeException {
    public GuardException(String message, Throwable cause) {
        super(message, cause);
    }
}
