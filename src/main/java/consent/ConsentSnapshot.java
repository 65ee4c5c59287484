/*
 * Copies the under-age flag from a ConsentFlags into the superclass constructor and a final field,
 * so the field ignores later changes to the flags.
 */
package consent;

import com.google.android.ump.ConsentRequestParameters;

/**
 * Immutable snapshot of current consent flags.
 */
public final class ConsentSnapshot extends ConsentRequestParameters {

    public final boolean tagForUnderAgeOfConsent;

    public ConsentSnapshot(ConsentFlags flags) {
        super(flags.tagForUnderAgeOfConsent);
        this.tagForUnderAgeOfConsent = flags.tagForUnderAgeOfConsent;
    }
}
