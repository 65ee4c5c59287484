/*
 * Defers a call on an m1_2 target, selecting one of five static m1_2 methods by mode: d, c, f and
 * e for modes 0 to 3, and g for any other value.
 */
package app.tasks;

import com.inmobi.media.m1_2;

public final class MediaStateRunnable implements Runnable {
    public final int mode;
    public final m1_2 target;

    public MediaStateRunnable(m1_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                m1_2.d(this.target);
                break;
            case 1:
                m1_2.c(this.target);
                break;
            case 2:
                m1_2.f(this.target);
                break;
            case 3:
                m1_2.e(this.target);
                break;
            default:
                m1_2.g(this.target);
        }
    }
}
