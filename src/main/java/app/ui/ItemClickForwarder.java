/*
 * Passes list item taps to the dialog's itemClickCallback along with the tapped position; the
 * callback must be set before any tap arrives.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    public final CustomAlertDialog dialog;

    public ItemClickForwarder(CustomAlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        CustomAlertDialog target = this.dialog;
        target.itemClickCallback.invoke(target, pos);
    }
}
