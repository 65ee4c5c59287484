package app.ui;

import android.view.View;

public final class RowLongClickListener implements View.OnLongClickListener {

    // 0 = DialogRowAdapter single-select branch (firstLongClick)
    // 1 = DialogRowAdapter multi-select branch (secondLongClick)
    // 2 = DialogRowAdapter radio-select branch (firstLongClick)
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

        // Every kind except 1 calls firstLongClick, so kind 2 acts like kind 0; the returned
        // Boolean tells Android whether the long press was consumed.
        switch (kind) {
            case 0:
                return (Boolean) host.firstLongClick.invoke(host, position);
            case 1:
                return (Boolean) host.secondLongClick.invoke(host, position);
            default:
                return (Boolean) host.firstLongClick.invoke(host, position);
        }
    }
}
