/*
 * Wraps a ContentFragment and a page index as a Runnable, so a page switch can be handed to
 * anything that runs Runnables. All three mode branches call setPage(value) the same way.
 */
package app.ui;

public final class DeferredCallRunnable implements Runnable {

    public final ContentFragment owner;
    public final int value;
    public final int mode;

    public DeferredCallRunnable(ContentFragment owner, int value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.setPage(value);
                break;
            case 1:
                owner.setPage(value);
                break;
            default:
                owner.setPage(value);
                break;
        }
    }
}
