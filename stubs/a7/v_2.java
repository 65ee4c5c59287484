// Stand-in for kotlinx.coroutines JobSupportKt (kotlinx-coroutines-core); k = unboxState.
package a7;

public final class v_2 {
    /** Stand-in for IncompleteStateBox: an incomplete state kept in a box. */
    public static final class Box {
        public final Object state;

        public Box(Object state) {
            this.state = state;
        }
    }

    public static Object k(Object state) {
        return state instanceof Box ? ((Box) state).state : state;
    }
}
