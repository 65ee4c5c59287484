/*
 * Click listener that opens the preference screen for one row of a PreferenceFragment's visible
 * list, found by position.
 */
package app.ui;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ListItemClickListener implements View.OnClickListener {
    public final PreferenceFragment adapter;
    public final int position;
    public final LinearLayout container;

    public ListItemClickListener(PreferenceFragment adapter, int position, LinearLayout container) {
        this.adapter = adapter;
        this.position = position;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        List items = adapter.visibleItems;
        // A position outside 0..lastIndex yields null, so the click is ignored instead of
        // throwing.
        PreferenceItem pref = (PreferenceItem) (position >= 0 && position <= CollectionsKt.getLastIndex(items) ? items.get(position) : null);
        if (pref != null) {
            adapter.onScreenOpened(pref.tag);
            // Haptic feedback plays only for switch rows that have a container.
            if (pref.isSwitch)
                if (container != null)
                    container.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }
}
