package consent;

/**
 * Holds mutable consent flags.
 */
public final class ConsentFlags {

    /**
     * Mutable and unsynchronized; take a ConsentSnapshot to hold a stable value.
     */
    public boolean canRequestAds;
}
