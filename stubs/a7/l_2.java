// Stand-in for kotlinx.coroutines CompletedExceptionally (kotlinx-coroutines-core); a = the cause.
package a7;

public class l_2 {
    public final Throwable a;

    public l_2(Throwable a) {
        this.a = a;
    }
}
