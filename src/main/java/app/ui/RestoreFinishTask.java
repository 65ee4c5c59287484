package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Main-thread end of a restore (BackgroundTask 22), after the database and the settings were
 * replaced: closes the loading view, sets the reminders from the restored alarm times and
 * rebuilds the screen so the restored theme and settings show.
 */
public final class RestoreFinishTask implements Runnable {
    public final LoadingView dialog;
    public final Context context;
    public final SharedPreferences prefs;

    public RestoreFinishTask(LoadingView dialog, Context context, SharedPreferences prefs) {
        this.dialog = dialog;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        dialog.dismiss();
        AppUtils.scheduleReminders(context.getApplicationContext());
        if (context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
