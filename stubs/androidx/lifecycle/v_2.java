// Stand-in for LifecycleRegistry, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.lifecycle;

public final class v_2 {
    public final t_2 owner;
    // The last event handled, null before the first.
    public m_2 lastEvent;

    public v_2(t_2 owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(m_2 event) {
        this.lastEvent = event;
    }
}
