/*
 * Handles taps on a CustomAlertDialog's buttons and title icons, with index choosing the callback:
 * 0 negative, 1 title left, 2 neutral, 3 positive, and any other value title right. When the
 * chosen callback is set, it runs and the dialog stays open unless the callback closes it. When it
 * is not set, the tap simply closes the dialog.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class PanelClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 3 uses titleRightCallback.
     */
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
            case 0 -> { CustomAlertDialog target = this.dialog;
                Function1 callback = target.negativeCallback;
                // A set callback replaces the default close, so it must dismiss the dialog itself
                // if that is wanted.
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 1 -> { CustomAlertDialog target = this.dialog;
                Function1 callback = target.titleLeftCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 2 -> { CustomAlertDialog target = this.dialog;
                Function1 callback = target.neutralCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            case 3 -> { CustomAlertDialog target = this.dialog;
                Function1 callback = target.positiveCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
            default -> { CustomAlertDialog target = this.dialog;
                Function1 callback = target.titleRightCallback;
                if (callback != null) {
                    callback.invoke(target);
                } else {
                    target.dismissNow();
                }
            }
        }
    }
}
