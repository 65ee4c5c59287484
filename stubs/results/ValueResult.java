// Stand-in for kotlin.Result (boxed) as kotlinx.serialization's caches store it. No app logic.
package results;

public class ValueResult {
    public final Object value;

    public ValueResult(Object value) {
        this.value = value;
    }
}
