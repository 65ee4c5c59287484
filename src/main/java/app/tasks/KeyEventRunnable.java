/*
 * Defers a call to f0_2.a with a target, a timestamp, a flag and an e0_2 value, passing the stored
 * KeyEvent.Callback as an Activity in mode 0 and as a View otherwise, which selects the overload.
 */
package app.tasks;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.inmobi.media.e0_2;
import com.inmobi.media.f0_2;

public final class KeyEventRunnable implements Runnable {
    public final int mode;
    public final f0_2 target;
    public final KeyEvent.Callback view;
    public final e0_2 extra;
    public final long time;
    public final boolean flag;

    /**
     * KeyEvent.Callback is implemented by both Activity and View, so one field serves both modes.
     */
    public KeyEventRunnable(f0_2 target, KeyEvent.Callback view, long j, boolean z, e0_2 extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.time = j;
        this.flag = z;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                f0_2.a(this.target, (Activity) this.view, this.time, this.flag, this.extra);
                break;
            default:
                f0_2.a(this.target, (View) this.view, this.time, this.flag, this.extra);
        }
    }
}
