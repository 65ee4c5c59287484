/*
 * Timer task that, when it fires, makes the LoadingView's dialog cancelable; it does nothing if
 * the dialog is null.
 */
package app.ui;

import java.util.TimerTask;

public final class AllowCancelTask extends TimerTask {
    public final LoadingView holder;

    public AllowCancelTask(LoadingView holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        CustomAlertDialog ad = holder.dialog;
        if (ad != null) ad.setCancelable(true, true);
    }
}
