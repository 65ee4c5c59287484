package app.tasks;

import com.inmobi.media.fb;

/**
 * Mode 0 runs fb.b on the target; any other mode runs fb.c.
 */
public final class FbActionRunnable implements Runnable {

    public final int mode;
    public final fb target;

    public FbActionRunnable(fb target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fb.b(target);
                break;
            default:
                fb.c(target);
                break;
        }
    }
}
