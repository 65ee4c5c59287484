/*
 * Defers a call that hands a HashMap to hd.b for mode 0 or hd.a for any other mode.
 */
package app.tasks;

import com.inmobi.media.hd;

import java.util.HashMap;

/**
 * Runnable wrapper for hd map tasks.
 */
public final class MapRunnable implements Runnable {

    public final int mode;
    /**
     * Held by reference, so edits made before run are visible to the hd call.
     */
    public final HashMap map;

    public MapRunnable(HashMap map, int mode) {
        this.mode = mode;
        this.map = map;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                hd.b(map);
                break;
            default:
                hd.a(map);
                break;
        }
    }
}
