package app.ui;

import callback.Callback2;

/**
 * Holds a Callback2 so it can be passed where a GroupProvider is expected.
 */
public final class OwnerWrapper implements GroupProvider {
    public final Callback2 delegate;

    public OwnerWrapper(Callback2 delegate) {
        this.delegate = delegate;
    }
}
