/*
 * Defers a byte-carrying call to its target, casting the Object target to gd or l0_2 by mode.
 */
package app.tasks;

import com.inmobi.media.gd;
import com.inmobi.media.l0_2$c;

/**
 * Runnable wrapper for byte actions on an Object target.
 */
public final class ByteActionRunnable implements Runnable {

    public final int mode;
    public final Object target;
    public final byte value;

    public ByteActionRunnable(Object target, byte value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                gd.a((gd) target, value);
                break;
            // Any nonzero mode casts to l0_2, so a mismatched target throws ClassCastException
            // when run, not when built.
            default:
                l0_2$c.a((com.inmobi.media.l0_2) target, value);
                break;
        }
    }
}
