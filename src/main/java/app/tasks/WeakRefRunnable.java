/*
 * Defers a call that passes a WeakReference to o8.b for mode 0 or o8.a otherwise, so the runnable
 * itself does not keep the referent reachable.
 */
package app.tasks;

import com.inmobi.media.o8;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final int mode;
    public final WeakReference reference;

    public WeakRefRunnable(int mode, WeakReference weakReference) {
        this.mode = mode;
        this.reference = weakReference;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                o8.b(this.reference);
                return;
            default:
                o8.a(this.reference);
                return;
        }
    }
}
