/*
 * Forwards the Checkable calls that a list makes on the row container to the container's first
 * child, so the check state works when the row is wrapped. If there is no first child, or it is
 * not Checkable, the row reads as unchecked and setChecked and toggle do nothing.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;

/**
 * Row container for a Checkable row, so the list's check state reaches the wrapped row.
 */
public final class CheckableRowContainer extends GravityFrameLayout implements Checkable {

    public CheckableRowContainer(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        View child = getChildAt(0);
        return child instanceof Checkable && ((Checkable) child).isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        View child = getChildAt(0);
        if (child instanceof Checkable) {
            ((Checkable) child).setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        View child = getChildAt(0);
        if (child instanceof Checkable) {
            ((Checkable) child).toggle();
        }
    }
}
