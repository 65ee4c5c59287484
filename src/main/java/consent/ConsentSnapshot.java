package consent;

/**
 * Immutable snapshot of current consent flags.
 */
public final class ConsentSnapshot {

    public final boolean canRequestAds;

    public ConsentSnapshot(ConsentFlags flags) {
        // The flag is copied once here, so later changes to flags are not seen.
        this.canRequestAds = flags.canRequestAds;
    }
}
