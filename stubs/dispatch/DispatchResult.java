// Stand-in for androidx.core's FontRequestWorker.TypefaceResult (package-private there): code 0 = success, value = the Typeface. No app logic; only the members CallbackAdapter's library branches use.
package dispatch;

public class DispatchResult {
    public final int code;
    public final Object value;

    public DispatchResult(int code, Object value) {
        this.code = code;
        this.value = value;
    }
}
