/*
 * Passes long presses to the dialog's itemLongClickCallback and returns its Boolean, which tells
 * the list whether the press was used; the callback must be set and must return a non-null value.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ItemLongClickForwarder implements AdapterView.OnItemLongClickListener {
    public final CustomAlertDialog dialog;

    public ItemLongClickForwarder(CustomAlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int pos, long id) {
        CustomAlertDialog target = this.dialog;
        return (Boolean) target.itemLongClickCallback.invoke(target, pos);
    }
}
