package app.ui;

import android.view.View;

public final class RowLongClickListener implements View.OnLongClickListener {

    // 0 = DialogRowAdapter single-select branch (itemLongClickCallback)
    // 1 = DialogRowAdapter multi-select branch (multiChoiceLongCallback)
    // 2 = DialogRowAdapter radio-select branch (itemLongClickCallback)
    public final int kind;
    public final CustomAlertDialog host;
    public final int position;

    public RowLongClickListener(CustomAlertDialog host, int position, int kind) {
        this.kind = kind;
        this.host = host;
        this.position = position;

    }


    @Override
    public final boolean onLongClick(View v) {

        // Every kind except 1 calls itemLongClickCallback, so kind 2 acts like kind 0; the returned
        // Boolean tells Android whether the long press was consumed.
        switch (kind) {
            case 0:
                return (Boolean) host.itemLongClickCallback.invoke(host, position);
            case 1:
                return (Boolean) host.multiChoiceLongCallback.invoke(host, position);
            default:
                return (Boolean) host.itemLongClickCallback.invoke(host, position);
        }
    }
}
