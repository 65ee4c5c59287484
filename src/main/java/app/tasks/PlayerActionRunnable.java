/*
 * Defers a call on a j9 target, running j9.a for mode 0 and j9.b for every other mode, negative
 * values included.
 */
package app.tasks;

import com.inmobi.media.j9;

public final class PlayerActionRunnable implements Runnable {

    public final int mode;
    public final j9 target;

    public PlayerActionRunnable(j9 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                j9.a(target);
                break;
            default:
                j9.b(target);
                break;
        }
    }
}
