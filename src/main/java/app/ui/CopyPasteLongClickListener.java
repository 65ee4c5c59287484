/*
 * Long-press handler that pops up a copy/paste menu anchored to a text view. Item clicks go to a
 * TextBinding built from the same context, anchor, actions and enabled flag.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.braleria.weightwar.R;

import kotlin.jvm.functions.Function1;

public final class CopyPasteLongClickListener implements View.OnLongClickListener {

    public final Function1<Object, Object> actions;
    public final boolean enabled;
    public final Context context;
    public final TextView anchor;

    public CopyPasteLongClickListener(Context context, TextView anchor, Function1<Object, Object> actions, boolean enabled) {
        this.context = context;
        this.anchor = anchor;
        this.enabled = enabled;
        this.actions = actions;
    }

    @Override
    public final boolean onLongClick(View v) {
        Context ctx = context;
        // Without a context no popup can be built, so the press is reported as not consumed.
        if (ctx == null) return false;
        PopupMenu p = new PopupMenu(ctx, anchor);
        p.getMenuInflater().inflate(R.menu.menu_copypaste, p.getMenu());
        p.setOnMenuItemClickListener(new TextBinding(ctx, anchor, actions, enabled));
        p.show();
        // Returning true marks the long press as consumed once the menu is shown.
        return true;

    }
}
