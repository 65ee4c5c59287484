/*
 * Defers a call that passes one string to a g6_2 target; mode 0 selects g6_2.c, mode 1 g6_2.b, and
 * any other mode g6_2.a.
 */
package app.tasks;

import com.inmobi.media.g6_2;

public final class G6SingleStringRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final String value;

    public G6SingleStringRunnable(g6_2 target, String str, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                g6_2.c(this.target, this.value);
                break;
            case 1:
                g6_2.b(this.target, this.value);
                break;
            default:
                g6_2.a(this.target, this.value);
        }
    }
}
