/*
 * Writes one value to the app preferences off the main thread. It then posts a BodyStatsTask to
 * the main looper so follow-up work runs on the UI thread. The task's mode (2, 6 or 8) depends on
 * which branch ran.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Saves a settings value on a worker thread, then posts a BodyStatsTask onto the main thread.
 *
 * - mode 0: writes key "userage"
 * - mode 1: writes key "bodyheight" with "bodyheight_mode" = true
 * - any other mode: writes key "bodyheight" with "bodyheight_mode" = false
 */
public final class SettingsSaveThread extends Thread {

    public final int mode;
    public final AnalysisFragment owner;
    public final String value;

    public SettingsSaveThread(AnalysisFragment owner, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // Each branch builds its own main-looper Handler; posting through it is what moves
                // the BodyStatsTask off this worker thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                Context context = owner.context;
                Context ctx = (context != null) ? context : null;
                AppUtils.savePreferences(ctx, new ListItem("userage", value));
                // BodyStatsTask gets 2 here and 6 or 8 in the height branches; the number picks
                // its work after the save.
                BodyStatsTask task = new BodyStatsTask(owner, 2);
                handler.post(task);
                break;
            }
            case 1: {
                final Handler handler = new Handler(Looper.getMainLooper());
                Context context = owner.context;
                Context ctx = (context != null) ? context : null;
                AppUtils.savePreferences(ctx,
                        new ListItem("bodyheight", value),
                        new ListItem("bodyheight_mode", true));
                BodyStatsTask task = new BodyStatsTask(owner, 6);
                handler.post(task);
                break;
            }
            default: {
                final Handler handler = new Handler(Looper.getMainLooper());
                Context context = owner.context;
                Context ctx = (context != null) ? context : null;
                AppUtils.savePreferences(ctx,
                        new ListItem("bodyheight", value),
                        new ListItem("bodyheight_mode", false));
                BodyStatsTask task = new BodyStatsTask(owner, 8);
                handler.post(task);
                break;
            }
        }
    }
}
