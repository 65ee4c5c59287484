/*
 * Shows the tag-editing dialog for a list of TimestampedText tags, meant to run as a posted
 * Runnable. With an empty list it either opens the tag edit dialog at once or shows a message with
 * add and cancel buttons, depending on addIfEmpty. Otherwise it lists each tag as "#text" with
 * add, cancel and item-click handlers. The TagDialog action classes tell the buttons apart by an
 * integer code and get the same context, container, tag and callback.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;

import app.ui.actions.FormatUtil;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import java.util.ArrayList;

public final class TagDialogRunnable implements Runnable {
    /**
     * Must be an ActivityWW, since the dialogs are shown through its support fragment manager.
     */
    public final Context context;
    public final ArrayList items;
    public final ViewGroup container;
    public final String tag;
    public final ListApplier callback;
    public final boolean addIfEmpty;

    public TagDialogRunnable(Context context, ArrayList items, boolean addIfEmpty, ViewGroup container, String tag, ListApplier callback) {
        this.context = context;
        this.items = items;
        this.addIfEmpty = addIfEmpty;
        this.container = container;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.context;
        // Both dialogs are built at the start, but only one of them is shown.
        CustomAlertDialog dialogEmpty = AppUtils.createDialogBuilder(context);
        CustomAlertDialog dialogList = AppUtils.createBasicDialog(context);
        ArrayList items = this.items;

        // With no tags, addIfEmpty goes straight to the tag dialog. Otherwise a message offers to
        // add a tag or cancel.
        if (items.size() == 0) {
            if (addIfEmpty) {
                AppUtils.showTagEditDialog(context, container, tag, callback, items, 0L);
            } else {
                dialogEmpty.setTitle(R.string.lan_tag_edit);
                dialogEmpty.setMessage(R.string.lan_tag_noexist);
                dialogEmpty.setPositiveButton(R.string.bas_add, new TagDialogPositiveAction(0, context, container, tag, items, callback));
                dialogEmpty.setNegativeButton(android.R.string.cancel, new TagDialogButtonAction(0, context, container, tag, callback));
                // Cancelling the dialog uses its own action code, separate from the negative
                // button.
                dialogEmpty.cancelCallback = new TagDialogButtonAction(1, context, container, tag, callback);
                dialogEmpty.show(((ActivityWW) context).getSupportFragmentManager());
            }
            return;
        }

        // Every slot is first set to an empty string and then overwritten, since both loops cover
        // the same length.
        String[] labels = new String[items.size()];
        int i = 0;
        while (i < labels.length) {
            labels[i] = "";
            i++;
        }
        i = 0;
        while (i < items.size()) {
            // Each item is cast to TimestampedText, so the list must hold only that type.
            labels[i] = FormatUtil.concat("#", ((TimestampedText) items.get(i)).text);
            i++;
        }

        dialogList.setTitle(R.string.lan_tag_edit);
        dialogList.setPositiveButton(R.string.bas_add, new TagDialogPositiveAction(1, context, container, tag, items, callback));
        dialogList.setNegativeButton(android.R.string.cancel, new TagDialogButtonAction(2, context, container, tag, callback));
        dialogList.cancelCallback = new TagDialogButtonAction(3, context, container, tag, callback);
        dialogList.setItems(labels, new ItemClickHandler(context, container, tag, items, callback));
        // The extra title button is added only when there are at least two tags.
        if (items.size() > 1) {
            dialogList.setTitleRightButton(R.drawable.ic_format_line_spacing_white_24dp, new TagDialogButtonAction(4, context, container, tag, callback));
        }
        dialogList.show(((ActivityWW) context).getSupportFragmentManager());
    }
}
