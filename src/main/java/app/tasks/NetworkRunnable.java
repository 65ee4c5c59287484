/*
 * Defers a call on an n6_2 target: mode 0 runs n6_2.c, mode 1 runs n6_2.b, and any other mode runs
 * n6_2.a.
 */
package app.tasks;

import com.inmobi.media.n6_2;

public final class NetworkRunnable implements Runnable {
    public final int mode;
    public final n6_2 target;

    public NetworkRunnable(n6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                n6_2.c(this.target);
                break;
            case 1:
                n6_2.b(this.target);
                break;
            default:
                n6_2.a(this.target);
        }
    }
}
