/*
 * Defers a call that passes a boolean flag and a string to a g6_2 target, using g6_2.a for mode 0
 * and g6_2.b for all other modes.
 */
package app.tasks;

import com.inmobi.media.g6_2;

public final class G6FlagRunnable implements Runnable {
    public final int mode;
    public final g6_2 target;
    public final boolean flag;
    public final String value;

    public G6FlagRunnable(g6_2 target, boolean z, String str, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = z;
        this.value = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                g6_2.a(this.target, this.flag, this.value);
                break;
            default:
                g6_2.b(this.target, this.flag, this.value);
        }
    }
}
