/*
 * Long-click listener whose mode picks the target fragment type and action. Mode 0 opens a
 * preference, mode 1 opens the diet input dialog, and any other mode opens the weight input dialog
 * at the position.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class LongClickHandler implements View.OnLongClickListener {
    public final Fragment target;
    public final int position;
    public final int mode;

    public LongClickHandler(Fragment target, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // target must be the type that the mode casts to. Mode 0 consumes the event by returning
        // true, while the dialog modes return false and leave it unconsumed.
        switch (mode) {
            case 0: {
                PreferenceFragment adapter = (PreferenceFragment) target;
                List items = adapter.visibleItems;
                PreferenceItem pref = (PreferenceItem) (position >= 0 && position <= CollectionsKt.getLastIndex(items) ? items.get(position) : null);
                if (pref != null) adapter.onPreferenceClicked(pref.tag);
                return true;
            }
            case 1:
                ((DietInputFragment) target).showInputDialog(position);
                return false;
            default:
                ((WeightInputFragment) target).showInputDialog(position);
                return false;
        }
    }
}
