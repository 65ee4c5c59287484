/*
 * Defers one of three callbacks, passing a stored int id and data object to a target whose type
 * depends on mode.
 */
package app.tasks;

import android.os.Bundle;

import com.inmobi.media.ib;
import com.inmobi.media.m1_2;

import n.n_2;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object data;
    public final int id;

    /**
     * Always mode 0, so run casts target to m1_2 and data to ib.
     */
    public CallbackRunnable(m1_2 target, ib data, int id) {
        this.mode = 0;
        this.target = target;
        this.data = data;
        this.id = id;
    }

    public CallbackRunnable(Object target, int id, Object data, int mode) {
        this.mode = mode;
        this.target = target;
        this.id = id;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                m1_2.a((m1_2) target, (ib) data, id);
                break;
            case 1:
                ((j1.a_2) target).b.a(id, data);
                break;
            // Modes above 1 need an n_2 target and Bundle data, or the casts fail at run time.
            default:
                ((n_2) target).onGreatestScrollPercentageIncreased(id, (Bundle) data);
                break;
        }
    }
}
