/*
 * Builds and shows a dialog whose list can be dragged to reorder the entries of a
 * ReorderListAdapter. The list view, the adapter and ListReorderTouchListener are wired first. The
 * dialog buttons then receive the context, parent, key and store so they can act on the result.
 * context must be an ActivityWW, whose fragment manager shows the dialog.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.CSVReorderListView;
import com.braleria.weightwar.R;

import java.util.ArrayList;

/**
 * Shows a drag-to-reorder dialog over the adapter. OK applies the new order through TagDialogPositiveAction
 * with the items and store. Cancel runs TagDialogButtonAction mode 7, and dismissal runs mode 8.
 */
public final class ReorderDialogTask implements Runnable {
    public final ReorderListAdapter adapter;
    public final ArrayList items;
    public final ViewGroup parent;
    public final int position;
    public final String key;
    public final Context context;
    public final ListApplier store;

    public ReorderDialogTask(Context context, ViewGroup parent, int position, ReorderListAdapter adapter, ArrayList items, String key, ListApplier store) {
        this.context = context;
        this.parent = parent;
        this.position = position;
        this.adapter = adapter;
        this.items = items;
        this.key = key;
        this.store = store;
    }

    @Override
    public void run() {
        LinearLayout layout = (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_reorder, parent, false);
        CustomAlertDialog builder = AppUtils.createDialogBuilderNoTitle(context);
        builder.setCancelable(true, false);
        // The drag setters below need this view to be a CSVReorderListView from the inflated
        // layout.
        CSVReorderListView lv = layout.findViewById(R.id.list_dialog_reorder);
        // Drops are forwarded to the adapter through MoveCallbackAdapter mode 1.
        lv.setDropListener(new MoveCallbackAdapter(adapter, 1));
        ListReorderTouchListener td = new ListReorderTouchListener(lv);
        int accentColor = position;
        td.dragColor = (int) 4293717228L;
        // One listener object is both the float view manager and the touch listener, so the
        // dragged view and the touches that drive it share its state.
        lv.setFloatViewManager(td);
        lv.setOnTouchListener(td);
        lv.setDragEnabled(true);
        lv.setAdapter(adapter);
        lv.setDivider(new ColorDrawable((int) 4293125091L));
        // Divider is 0.75dp, but never thinner than one pixel
        lv.setDividerHeight(Math.max((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.75f, context.getResources().getDisplayMetrics()), 1));
        builder.setTitle(R.string.bas_reorder);
        builder.setTitleLeftButton(R.drawable.ic_help_white_24dp, new SearchAction(context, 13));
        builder.setCustomView(layout);
        builder.setPositiveButton(android.R.string.ok, new TagDialogPositiveAction(context, parent, key, items, store));
        builder.setNegativeButton(android.R.string.cancel, new TagDialogButtonAction(7, context, parent, key, store));
        builder.dismissListener = new TagDialogButtonAction(8, context, parent, key, store);
        builder.show(((ActivityWW) context).getSupportFragmentManager());
    }
}
