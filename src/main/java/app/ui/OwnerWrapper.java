package app.ui;

import kotlin.jvm.functions.Function2;

/**
 * Holds a Function2 so it can be passed where a GroupProvider is expected.
 */
public final class OwnerWrapper implements GroupProvider {
    public final Function2 delegate;

    public OwnerWrapper(Function2 delegate) {
        this.delegate = delegate;
    }
}
