package app.ui;

import android.widget.EditText;

import java.util.ArrayList;

/**
 * Applies a list to an EditText using the helper selected by mode.
 */
public final class ListApplier {
    public final int mode;
    public final EditText editText;

    public ListApplier(EditText editText, int mode) {
        this.mode = mode;
        this.editText = editText;
    }

    /**
     * Dispatches the list to the helper selected by mode.
     */
    public final void apply(ArrayList list) {
        // Modes 1 and 2 append tag lines. Mode 0 and any unlisted value append hashtags.
        switch (mode) {
            case 0:
                AppUtils.appendHashtags(editText, list);
                break;
            case 1:
                AppUtils.appendTagLines(editText, list);
                break;
            case 2:
                AppUtils.appendTagLines(editText, list);
                break;
            default:
                AppUtils.appendHashtags(editText, list);
                break;
        }
    }
}
