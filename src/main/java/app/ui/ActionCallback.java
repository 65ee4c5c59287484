/*
 * Callback used by the drive backup flows and the auto-backup dialog. A string result reopens the
 * auto-backup dialog on the host fragment, and completion starts a background task on a new thread
 * with the host's context. The mode is stored, but every branch of onComplete starts the same
 * task, code 20.
 */
package app.ui;

import android.content.Context;

import app.tasks.BackgroundTask;

public final class ActionCallback implements VoidCallback, StringCallback {

    public final int mMode;
    public final MenuFragment mHost;

    public ActionCallback(MenuFragment host, int mode) {
        mMode = mode;
        mHost = host;
    }

    @Override
    public void onResult(String s) {
        MenuFragment f2 = mHost;
        // Chains a fresh callback in mode 2, so finishing the dialog lands in onComplete's default
        // branch.
        AppUtils.showAutoBackupDialog(f2.hostContext, f2.container, s, null, new ActionCallback(f2, 2), true);
    }

    @Override
    public void onComplete() {
        Context context = null;
        switch (mMode) {
            case 0:
                MenuFragment f = mHost;
                context = f.hostContext;
                new Thread(new BackgroundTask(20, context, null)).start();
                break;
            case 1:
                f = mHost;
                context = f.hostContext;
                new Thread(new BackgroundTask(20, context, null)).start();
                break;
            default:
                f = mHost;
                context = f.hostContext;
                new Thread(new BackgroundTask(20, context, null)).start();
                break;
        }
    }
}
