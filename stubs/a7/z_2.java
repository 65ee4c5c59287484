// Stand-in for kotlinx.coroutines JobSupport (kotlinx-coroutines-core); r() = its state. No app logic.
package a7;

public class z_2 {
    public volatile Object state;

    public Object r() {
        return state;
    }
}
