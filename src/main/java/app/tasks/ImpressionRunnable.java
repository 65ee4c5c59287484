/*
 * Defers a call to h2_2 with an e5 target, a string, a flag and a w1_2 callback, all captured at
 * construction; mode 0 selects h2_2.a and every other mode h2_2.b.
 */
package app.tasks;

import com.inmobi.media.e5;
import com.inmobi.media.h2_2;
import com.inmobi.media.w1_2;

public final class ImpressionRunnable implements Runnable {

    public final int mode;
    public final e5 target;
    public final String value;
    public final boolean flag;
    public final w1_2 callback;

    public ImpressionRunnable(e5 target, String value, boolean flag, w1_2 callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                h2_2.a(target, value, flag, callback);
                break;
            default:
                h2_2.b(target, value, flag, callback);
                break;
        }
    }
}
