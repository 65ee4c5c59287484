/*
 * Handles taps on rows of a CustomAlertDialog list, in one of three modes chosen by kind. Kind 0
 * reports the tapped index and closes the dialog, kind 1 toggles a multi-choice flag, and any
 * other kind records a single-choice selection. The callbacks and adapters are read from the
 * dialog at click time, so they can be set after the listener is built.
 */
package app.ui;

import android.view.View;
import android.widget.BaseAdapter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomAlertDialog dialog;
    /**
     * The row's index; kind 1 uses it directly to index checkedItems.
     */
    public final int value;

    public ButtonClickListener(CustomAlertDialog dialog, int value, int kind) {
        super();
        this.kind = kind;
        this.dialog = dialog;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> { CustomAlertDialog target = this.dialog;
                Function2 clickCallback = target.itemClickCallback;
                if(clickCallback != null) {
                    clickCallback.invoke(target, this.value);
                }
                // Closes the dialog even when no callback is set.
                target.dismissNow();
            }
            case 1 -> { CustomAlertDialog target = this.dialog;
                Function3 checkCallback = target.multiChoiceCallback;
                // The flag is toggled only when both the callback and the array exist; otherwise
                // the tap changes nothing.
                if(checkCallback != null && target.checkedItems != null) {
                    // XOR with true flips the flag, so false becomes true and true becomes false;
                    // the callback receives the new state.
                    target.checkedItems[this.value] ^= true;
                    checkCallback.invoke(target, this.value, target.checkedItems[this.value]);
                    BaseAdapter adapter = target.multiAdapter;
                    if(adapter != null) {
                        // Refreshes the list so the row redraws its check state.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            default -> { CustomAlertDialog target = this.dialog;
                Function2 clickCallback = target.itemClickCallback;
                if(clickCallback != null) {
                    // The choice is stored only when a callback exists, and the dialog stays open
                    // so the user can choose again.
                    target.checkedIndex = this.value;
                    clickCallback.invoke(target, target.checkedIndex);
                    BaseAdapter adapter = target.singleAdapter;
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
