/*
 * Builds a collapsible row list for a dialog. The items list collects every row in the order it
 * was added, expandedIds records what is open, and refreshVisible fills visibleItems with the rows
 * that should show. showIn hands visibleItems to a RowAdapter before refreshing it. Because the
 * adapter holds that same list object, the refresh still fills what the adapter displays. The
 * dialog then shows with an ActionHandler that receives the callback and the adapter.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class ExpandableListBuilder {
    public final Context context;
    public final ArrayList expandedIds;
    public final ArrayList items;
    public final ArrayList visibleItems;
    public final int itemLayout;
    public final int headerLayout;
    public final int groupLayout;
    public final int childLayout;
    public final int highlightColor;
    public final int backgroundColor;

    public ExpandableListBuilder(Context context, int groupLayout, int headerLayout, int childLayout, int itemLayout, int highlightColor, int backgroundColor) {
        this.context = context;
        this.expandedIds = new ArrayList();
        this.items = new ArrayList();
        this.visibleItems = new ArrayList();
        this.groupLayout = groupLayout;
        this.headerLayout = headerLayout;
        this.childLayout = childLayout;
        this.itemLayout = itemLayout;
        this.highlightColor = highlightColor;
        this.backgroundColor = backgroundColor;
    }

    /**
     * With isPressed false, only the empty state set is added, so the highlight color never
     * appears. The empty set is added last because StateListDrawable uses the first entry that
     * matches, and an empty set matches every state. Padding is cleared after the background is
     * set.
     */
    public static final void applyBackground(ExpandableListBuilder builder, FrameLayout target, boolean isPressed) {
        // Dereferences builder, so a null argument fails here.
        builder.getClass();
        ColorDrawable highlightDrawable = new ColorDrawable(builder.highlightColor);
        ColorDrawable defaultDrawable = new ColorDrawable(builder.backgroundColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (isPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, highlightDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, highlightDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, highlightDrawable);
        }
        stateListDrawable.addState(new int[0], defaultDrawable);
        target.setBackground(stateListDrawable);
        target.setPaddingRelative(0, 0, 0, 0);
    }

    public final void addStringItem(String self, ListRowType targetRes, int id, int iconRes) {
        // The string resource is resolved at once through the builder's context.
        this.items.add(new MenuItem2(self, targetRes, "", id, this.context.getString(iconRes)));
    }

    public final void addTextItem(String self, ListRowType text, String idStr) {
        // Rows added here always get id 0 and keep idStr as given.
        this.items.add(new MenuItem2(self, text, "", 0, idStr));
    }

    /**
     * Group and expander rows show only while their id is absent from expandedIds, so opening one
     * hides the header itself. Other rows show when their expandId is empty or is present in
     * expandedIds. For example, a row with expandId "a" stays hidden until "a" is added. Each
     * visible row is a new MenuItem2 built from the stored item.
     */
    public final void refreshVisible() {
        this.visibleItems.clear();
        int size = this.items.size();
        for (int i = 0; i < size; i++) {
            if (((MenuItem2) this.items.get(i)).type == ListRowType.EXPANDER_GROUP) {
                if (!this.expandedIds.contains(((MenuItem2) this.items.get(i)).id)) {
                    this.visibleItems.add(new MenuItem2((MenuItem2) this.items.get(i)));
                }
            } else if (((MenuItem2) this.items.get(i)).type == ListRowType.EXPANDER) {
                if (!this.expandedIds.contains(((MenuItem2) this.items.get(i)).id)) {
                    this.visibleItems.add(new MenuItem2((MenuItem2) this.items.get(i)));
                }
            } else if (((MenuItem2) this.items.get(i)).expandId.length() == 0 || this.expandedIds.contains(((MenuItem2) this.items.get(i)).expandId)) {
                this.visibleItems.add(new MenuItem2((MenuItem2) this.items.get(i)));
            }
        }
    }

    public final void showIn(CustomAlertDialog dialog, Function1 callback) {
        RowAdapter adapter = new RowAdapter(this, this.context, this.visibleItems);
        refreshVisible();
        dialog.setAdapter(adapter, new ActionHandler(this, callback, adapter, 0), null);
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        dialog.show(((FragmentActivity) this.context).getSupportFragmentManager());
    }
}
