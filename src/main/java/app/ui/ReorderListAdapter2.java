/*
 * Adapts another ListAdapter for CSVReorderListView. Every count, id, type and enabled query
 * passes straight through, and only getView changes. Each inner row is placed inside a
 * GravityFrameLayout, or a CheckableRowContainer when the row is Checkable. Recycled containers
 * have their single child rebound. The finished container is handed to listView.adjustItem with a
 * position that counts header rows.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListAdapter;

import com.braleria.weightwar.CSVReorderListView;

/**
 * Wraps the rows of another adapter in row containers so that the reorder list view can
 * adjust each item.
 */
public final class ReorderListAdapter2 extends BaseAdapter {

    public final CSVReorderListView listView;
    public final ListAdapter adapter;

    public ReorderListAdapter2(CSVReorderListView listView, ListAdapter adapter) {
        super();
        this.listView = listView;
        this.adapter = adapter;
        // The observer is bound to this wrapper and registered on the inner adapter, so that
        // adapter's data-set notifications are delivered to it.
        adapter.registerDataSetObserver(new AdapterRelayObserver(this));
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return this.adapter.areAllItemsEnabled();
    }

    @Override
    public final int getCount() {
        return this.adapter.getCount();
    }

    @Override
    public final Object getItem(int position) {
        return this.adapter.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return this.adapter.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // View types pass through unchanged, so a recycled container always comes from a row of
        // the same type. Its child can then be handed back to the inner adapter as convertView.
        return this.adapter.getItemViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup wrapper;
        View componentView;
        int itemPosition;
        ListAdapter adapter = this.adapter;
        CSVReorderListView listview = this.listView;
        // A convertView that is not a GravityFrameLayout cannot be reused, so a fresh child and
        // container are built.
        if (convertView == null || !(convertView instanceof GravityFrameLayout)) {
            View child = adapter.getView(position, null, listview);
            GravityFrameLayout container;
            if (child instanceof Checkable) {
                container = new CheckableRowContainer(listview.getContext());
            } else {
                container = new GravityFrameLayout(listview.getContext());
            }
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            container.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            container.addView(child);
            wrapper = container;
        } else {
            GravityFrameLayout container = (GravityFrameLayout) convertView;
            componentView = container.getChildAt(0);
            // The old child is offered for reuse. If the inner adapter returns a different view,
            // the container swaps it in at index 0, so it keeps exactly one child.
            View newChild = adapter.getView(position, componentView, listview);
            if (newChild != componentView) {
                if (componentView != null) {
                    container.removeViewAt(0);
                }
                container.addView(newChild);
            }
            wrapper = container;
        }
        // adjustItem takes a list position that counts header rows: with 2 headers, adapter
        // position 0 becomes 2.
        itemPosition = listview.getHeaderViewsCount() + position;
        int defaultState = CSVReorderListView.defaultState;
        listview.adjustItem(wrapper, itemPosition, true);
        return wrapper;
    }

    @Override
    public final int getViewTypeCount() {
        return this.adapter.getViewTypeCount();
    }

    @Override
    public final boolean hasStableIds() {
        return this.adapter.hasStableIds();
    }

    @Override
    public final boolean isEmpty() {
        return this.adapter.isEmpty();
    }

    @Override
    public final boolean isEnabled(int position) {
        return this.adapter.isEnabled(position);
    }
}
