/*
 * Defers a call that passes two strings to a g6_2 target, choosing one of five static g6_2 methods
 * by mode.
 */
package app.tasks;

import com.inmobi.media.g6_2;

public final class G6StringRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final String first;
    public final String second;

    /**
     * str becomes first and str2 second, and run passes them in that order.
     */
    public G6StringRunnable(g6_2 target, String str, String str2, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = str;
        this.second = str2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                g6_2.d(this.target, this.first, this.second);
                break;
            case 1:
                g6_2.e(this.target, this.first, this.second);
                break;
            case 2:
                g6_2.b(this.target, this.first, this.second);
                break;
            case 3:
                g6_2.a(this.target, this.first, this.second);
                break;
            // Modes 4 and above, and negative modes, all land on g6_2.c.
            default:
                g6_2.c(this.target, this.first, this.second);
        }
    }
}
