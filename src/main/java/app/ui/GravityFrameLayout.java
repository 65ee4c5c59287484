/*
 * Lays out a single child, the first one, across the full width of this view group, pinned to
 * either the top or the bottom edge. onMeasure measures the child with an unlimited height and
 * then picks its own height from the parent spec, the layout params or the child. onLayout then
 * places the child according to the gravity field, which defaults to Gravity.TOP.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class GravityFrameLayout extends ViewGroup {

    public int gravity = Gravity.TOP;

    public GravityFrameLayout(Context context) {
        super(context);
        // Full-width, wrap-height list params let the view serve as a list row; onMeasure reads
        // this height back when the spec is UNSPECIFIED.
        this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final int getGravity() {
        return this.gravity;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = this.getChildAt(0);

        if(child == null) {
            return;
        }
        // Only an exact TOP match aligns to the top; Gravity.BOTTOM or CENTER both end up
        // bottom-aligned, e.g. parent 300 and child 120 gives top 180, bottom 300.
        if (this.gravity == Gravity.TOP) {
            child.layout(0, 0, this.getMeasuredWidth(), child.getMeasuredHeight());
        } else {
            child.layout(0, this.getMeasuredHeight() - child.getMeasuredHeight(), this.getMeasuredWidth(), this.getMeasuredHeight());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actualHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        View child = this.getChildAt(0);

        // Get the child measured size.
        if(child == null) {
            // With no child the width is 0 and the height is the spec size.
            setMeasuredDimension(0, actualHeight);
            return;
        }
        // Re-measures only when the child asked for layout, otherwise reusing its last size; the
        // UNSPECIFIED height lets it report its natural height.
        if(child.isLayoutRequested()) {
            measureChild(child, widthMeasureSpec, MeasureSpec
                    .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        // With an unspecified height, use the layout height, or the child's height if none is set.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            actualHeight = this.getLayoutParams().height;
            // WRAP_CONTENT and MATCH_PARENT are negative, so they and 0 all fall back to the
            // child's height.
            if (actualHeight <= 0)
                actualHeight = child.getMeasuredHeight();
        }

        this.setMeasuredDimension(actualWidth, actualHeight);
    }
}
