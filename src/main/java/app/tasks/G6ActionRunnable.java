/*
 * Defers a no-argument call on a g6_2 target: mode 0 runs g6_2.b, mode 1 runs g6_2.a, and every
 * other mode runs g6_2.c.
 */
package app.tasks;

import com.inmobi.media.g6_2;

public final class G6ActionRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;

    public G6ActionRunnable(g6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                g6_2.b(this.target);
                break;
            case 1:
                g6_2.a(this.target);
                break;
            default:
                g6_2.c(this.target);
        }
    }
}
