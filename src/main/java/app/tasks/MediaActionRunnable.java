/*
 * Defers a call on a d6_2 target, picking among four static d6_2 methods: d for mode 0, b for 1, c
 * for 2 and e for any other mode.
 */
package app.tasks;

import com.inmobi.media.d6_2;

public final class MediaActionRunnable implements Runnable {
    public final int mode;
    public final d6_2 target;

    public MediaActionRunnable(d6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                d6_2.d(this.target);
                break;
            case 1:
                d6_2.b(this.target);
                break;
            case 2:
                d6_2.c(this.target);
                break;
            default:
                d6_2.e(this.target);
        }
    }
}
