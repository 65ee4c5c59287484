/*
 * Defers a call on a w7_2 target, choosing w7_2.b, a or e for modes 0, 1 and 2, and w7_2.d for any
 * other mode.
 */
package app.tasks;

import com.inmobi.media.w7_2;

public final class StateRunnable implements Runnable {

    public final int mode;
    public final w7_2 target;

    public StateRunnable(w7_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                w7_2.b(target);
                break;
            case 1:
                w7_2.a(target);
                break;
            case 2:
                w7_2.e(target);
                break;
            default:
                w7_2.d(target);
                break;
        }
    }
}
