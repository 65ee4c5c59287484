// Stand-in for kotlin.Result.Failure as kotlinx.serialization's caches store it. No app logic.
package results;

public class ThrowableResult {
    public final Throwable exception;

    public ThrowableResult(Throwable exception) {
        this.exception = exception;
    }
}
