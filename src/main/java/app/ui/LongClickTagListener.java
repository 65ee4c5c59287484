/*
 * Turns a long press into a keypad command: the view's tag plus "_long" (tag "7" gives "7_long")
 * goes to handleKeyTag.
 */
package app.ui;

import android.view.View;

public final class LongClickTagListener implements View.OnLongClickListener {
    public final GetValueKeypad handler;

    public LongClickTagListener(GetValueKeypad handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final boolean onLongClick(View view) {
        String tagString = view.getTag() + "_long";
        this.handler.handleKeyTag(tagString);
        // Returning true uses up the press, so no normal click follows it.
        return true;
    }
}
