/*
 * Holds whether ads may be requested; the CallbackAdapter argument is accepted but not stored.
 */
package consent;

import app.callbacks.CallbackAdapter;

public final class ConsentInfo {

    public final boolean canRequestAds;

    public ConsentInfo(boolean canRequestAds, CallbackAdapter ignored) {
        this.canRequestAds = canRequestAds;
    }
}
