// Stand-in for LifecycleOwner, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.lifecycle;

public interface t_2 {
}
