// Stand-in for ServiceLifecycleDispatcher.DispatchRunnable, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.fragment.app;

import androidx.lifecycle.m_2;
import androidx.lifecycle.v_2;

public final class i_2 implements Runnable {
    private final v_2 registry;
    private final m_2 event;
    private boolean wasExecuted;

    public i_2(v_2 registry, m_2 event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!wasExecuted) {
            registry.handleLifecycleEvent(event);
            wasExecuted = true;
        }
    }
}
