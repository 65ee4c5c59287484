/*
 * Turns settings-dialog results and background-task completions into follow-up actions on a
 * SettingsFragment, with the int mode fixed at construction choosing the action. onResult ignores
 * mode and opens the auto-backup dialog, passing it two fresh callbacks in modes 4 and 6.
 * onComplete either refreshes the fragment's summaries or starts a BackgroundTask on a new thread,
 * giving the task another instance whose mode leads only to a refresh.
 */
package app.ui;

import android.content.Context;

import app.tasks.BackgroundTask;

public final class DialogCallback2 implements VoidCallback, StringCallback {

    public final SettingsFragment owner;
    public final int mode;

    public DialogCallback2(SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onResult(String autoDate) {
        SettingsFragment sf = owner;
        Context ctx = sf.hostContext;
        AppUtils.showAutoBackupDialog(
                ctx,
                sf.container,
                autoDate,
                new DialogCallback2(sf, 4),
                new DialogCallback2(sf, 6),
                false
        );
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                SettingsFragment s1 = owner;
                s1.refreshSummaries();
                break;

            case 1:
                SettingsFragment s2 = owner;
                Context ctx2 = s2.hostContext;
                // The task gets a new callback in mode 0, which only refreshes summaries; case 3
                // and the default branch follow the same pattern with modes 2 and 5.
                new Thread(new BackgroundTask(20, ctx2, new DialogCallback2(s2, 0))).start();
                break;

            case 2:
                SettingsFragment s3 = owner;
                s3.refreshSummaries();
                break;

            case 3:
                SettingsFragment s4 = owner;
                Context ctx1 = s4.hostContext;
                new Thread(new BackgroundTask(20, ctx1, new DialogCallback2(s4, 2))).start();
                break;

            case 4:
                SettingsFragment s5 = owner;
                s5.refreshSummaries();
                break;

            case 5:
                SettingsFragment s6 = owner;
                s6.refreshSummaries();
                break;

            default:
                SettingsFragment s7 = owner;
                Context ctx = s7.hostContext;
                new Thread(new BackgroundTask(20, ctx, new DialogCallback2(s7, 5))).start();
                break;
        }
    }
}
