// Stand-in for WorkManager's Operation.State.FAILURE (androidx.work:work-runtime); c = the throwable. No app logic; only the members CallbackAdapter's library branches use.
package androidx.work;

public class t_2 {
    public final Throwable c;

    public t_2(Throwable c) {
        this.c = c;
    }
}
