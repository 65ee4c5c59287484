// Stand-in for WorkManager's Operation.State.SUCCESS (androidx.work:work-runtime). No app logic; only the members CallbackAdapter's library branches use.
package androidx.work;

public class v_2 {
}
