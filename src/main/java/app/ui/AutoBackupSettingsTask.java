package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Worker step of the auto-backup settings dialog's OK: saves the chosen cycle (0 off, 1 daily,
 * 7 weekly) and the Wi-Fi-only flag, then calls the listener on the main thread.
 */
public final class AutoBackupSettingsTask implements Runnable {
    public final Context context;
    public final ItemEditor editor;
    public final VoidCallback listener;

    public AutoBackupSettingsTask(Context context, ItemEditor editor, VoidCallback listener) {
        this.context = context;
        this.editor = editor;
        this.listener = listener;
    }

    @Override
    public void run() {
        AppUtils.savePreferences(context,
                new ListItem("gd_autobackup_cycle", Integer.toString(editor.cycle)),
                new ListItem("gd_autobackup_wifi", editor.wifi == 1));
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(listener, 0));
    }
}
