/*
 * Packages a deferred call on an e9 instance as a Runnable, choosing among three static e9 methods
 * by a mode fixed at construction.
 */
package app.tasks;

import com.inmobi.media.e9;

/**
 * Runnable wrapper for e9 actions.
 */
public final class AdActionRunnable implements Runnable {

    public final int mode;
    public final e9 target;

    public AdActionRunnable(e9 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                e9.z(target);
                break;
            case 1:
                e9.C(target);
                break;
            // Any mode other than 0 or 1 runs D, including negative values.
            default:
                e9.D(target);
                break;
        }
    }
}
