package app.ui;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

/**
 * Passes the wrapped adapter's data changes on to the adapter that wraps it.
 */
public final class AdapterRelayObserver extends DataSetObserver {
    public final BaseAdapter target;

    public AdapterRelayObserver(BaseAdapter target) {
        this.target = target;
    }

    @Override
    public void onChanged() {
        target.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        target.notifyDataSetInvalidated();
    }
}
