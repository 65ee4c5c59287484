package consent;

/**
 * Holds mutable consent flags: the builder side of the consent request parameters.
 */
public final class ConsentFlags {

    /**
     * Mutable and unsynchronized; take a ConsentSnapshot to hold a stable value.
     */
    public boolean tagForUnderAgeOfConsent;
}
