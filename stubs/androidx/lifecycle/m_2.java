// Stand-in for Lifecycle.Event, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.lifecycle;

public enum m_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
