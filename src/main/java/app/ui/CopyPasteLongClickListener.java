package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.braleria.weightwar.R;

import actions.Callback;
import menus.PopupMenuInflater;

/**
 * A long press shows a copy/paste popup anchored to the text view. TextBinding handles the picked
 * item with the given actions and enabled flag.
 */
public final class CopyPasteLongClickListener implements View.OnLongClickListener {

    public final Callback actions;
    public final boolean enabled;
    public final Context context;
    public final TextView anchor;

    public CopyPasteLongClickListener(Context context, TextView anchor, Callback actions, boolean enabled) {
        this.context = context;
        this.anchor = anchor;
        this.enabled = enabled;
        this.actions = actions;
    }

    @Override
    public final boolean onLongClick(View v) {
        Context ctx = context;
        // No popup can be built without a context. Returning false leaves the long press
        // unconsumed.
        if (ctx == null) return false;
        PopupMenu p = new PopupMenu(ctx, anchor);
        new PopupMenuInflater(ctx).inflate(R.menu.menu_copypaste, (MenuBuilder) p.c);
        p.f = new TextBinding(ctx, anchor, actions, enabled);
        MenuPopupHelper helper = (MenuPopupHelper) p.e;
        // show the popup unless it is already showing
        if (!helper.b()) {
            if (helper.f == null) {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
            helper.d(0, 0, false, false);
        }
        // Returning true consumes the long press, so no other long-click handling runs.
        return true;

    }
}
