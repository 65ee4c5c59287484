package app.ui;

import android.view.View;

import functions.Callback;

/**
 * Sends a click to one of five dialog callbacks, chosen by index. Indices 0 to 3 pick the first to
 * fourth callback; any other index picks otherCallback.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final int index;
    public final CustomAlertDialog dialog;

    public PanelClickListener(CustomAlertDialog dialog, int index) {
        super();
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            // Every slot works the same way. A set callback receives the dialog and decides
            // whether to close it; with no callback the dialog is dismissed at once.
            case 0 -> { CustomAlertDialog target = this.dialog;
                Callback callback = target.firstCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 1 -> { CustomAlertDialog target = this.dialog;
                Callback callback = target.secondCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 2 -> { CustomAlertDialog target = this.dialog;
                Callback callback = target.thirdCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 3 -> { CustomAlertDialog target = this.dialog;
                Callback callback = target.fourthCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            default -> { CustomAlertDialog target = this.dialog;
                Callback callback = target.otherCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
        }
    }
}
