package com.braleria.weightwar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui.AutoScroller;
import app.ui.DragAnimator;
import app.ui.GravityFrameLayout;
import app.ui.OnItemMoveListener;
import app.ui.ReorderHandler;
import app.ui.ReorderListAdapter2;

/**
 * ListView whose rows can be dragged to a new place. While a row is dragged, a float view made by
 * the ReorderHandler follows the finger, the row's own slot collapses and a gap of the row's
 * height opens where it would be dropped. Near the top or bottom third the list scrolls by itself
 * (AutoScroller). On release the float view slides into the gap (DragAnimator), and the drop
 * listener gets the adapter positions from and to.
 */
public class CSVReorderListView extends ListView {
    public static int defaultState;

    private static final int IDLE = 0;
    private static final int DRAGGING = 1;
    private static final int DROPPING = 2;

    public boolean dragEnabled;
    public boolean dragInProgress;
    // True while the list repositions itself, so the layout requests of its rows are dropped.
    public boolean ignoreLayout;
    public int dragHandleId;

    // Touch y, and the float view's middle and half height, in list coordinates.
    public int dragY;
    public int anchorY;
    public int floatHalfHeight;

    // Auto-scroll starts when the float view rises above scrollUpBoundY or sinks below scrollDownBoundY;
    // topRange and bottomRange are the heights of the two scroll areas.
    public float scrollUpBoundY;
    public float scrollDownBoundY;
    public float topRange;
    public float bottomRange;
    // Auto-scroll speed in pixels per millisecond at the list edge.
    public float maxSpeed = 0.5f;

    public int collapsedItemHeight = 1;
    public int floatViewHeight;
    // Top-left corner of the float view.
    public final Point floatPosition = new Point();

    private int dragState = IDLE;
    private int srcPos = -1;
    private int floatPos = -1;
    private int dragDeltaY;
    private boolean cancelListTouch;
    private View floatView;
    private ReorderHandler floatViewManager;
    private OnItemMoveListener dropListener;
    private final AutoScroller scroller = new AutoScroller(this);
    private final DragAnimator dropAnimator = new DragAnimator(this);

    public CSVReorderListView(Context context) {
        super(context);
    }

    public CSVReorderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSVReorderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDropListener(OnItemMoveListener listener) {
        this.dropListener = listener;
    }

    public void setFloatViewManager(ReorderHandler manager) {
        this.floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    /**
     * Rows are wrapped so their height and the side of the gap can be set while dragging.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new ReorderListAdapter2(this, adapter));
    }

    @Override
    public void requestLayout() {
        if (!ignoreLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateScrollAreas();
    }

    /**
     * The top and bottom thirds of the list scroll it while a row is dragged there.
     */
    private void updateScrollAreas() {
        int top = getPaddingTop();
        float listHeight = getHeight() - top - getPaddingBottom();
        scrollUpBoundY = top + listHeight / 3f;
        scrollDownBoundY = top + listHeight * 2f / 3f;
        topRange = scrollUpBoundY - top;
        bottomRange = top + listHeight - scrollDownBoundY;
    }

    /**
     * Starts dragging the row at the adapter position; deltaX and deltaY are where the finger is
     * inside the row. Returns false when dragging is off, a drag is under way or no float view
     * could be made.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        if (!dragEnabled || dragState != IDLE || floatViewManager == null) {
            return false;
        }
        View v = floatViewManager.onCreateFloatView(position);
        if (v == null) {
            return false;
        }
        floatView = v;
        measureFloatView();
        floatViewHeight = v.getMeasuredHeight();
        floatHalfHeight = floatViewHeight / 2;
        srcPos = position + getHeaderViewsCount();
        floatPos = srcPos;
        dragDeltaY = deltaY;
        dragState = DRAGGING;
        dragInProgress = true;
        cancelListTouch = true;
        updateScrollAreas();
        moveFloatView();
        adjustVisibleItems();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        requestLayout();
        invalidate();
        return true;
    }

    private void measureFloatView() {
        ViewGroup.LayoutParams lp = floatView.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        floatView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        floatView.layout(0, 0, floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
    }

    /**
     * Puts the float view under the finger, kept inside the list's padded area.
     */
    private void moveFloatView() {
        int y = dragY - dragDeltaY;
        int maxTop = getHeight() - getPaddingBottom() - floatViewHeight;
        if (y > maxTop) {
            y = maxTop;
        }
        if (y < getPaddingTop()) {
            y = getPaddingTop();
        }
        floatPosition.x = getPaddingLeft();
        floatPosition.y = y;
        anchorY = y + floatHalfHeight;
    }

    /**
     * Sets the height of a row for the current drag: the dragged row collapses (or stays as a
     * blank slot while it is also the drop place), the row at the drop place gets a gap of the
     * float view's height above it (when moving up) or below it (when moving down), and every
     * other row wraps its content.
     */
    public void adjustItem(View v, int position, boolean invalidChildHeight) {
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.TOP;
        boolean hidden = false;
        View child = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null;
        if (dragState != IDLE) {
            if (position == srcPos) {
                height = floatPos == srcPos ? floatViewHeight : collapsedItemHeight;
                hidden = true;
            } else if (position == floatPos && child != null) {
                if (invalidChildHeight || child.getMeasuredHeight() == 0) {
                    child.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
                height = child.getMeasuredHeight() + floatViewHeight;
                gravity = position < srcPos ? Gravity.BOTTOM : Gravity.TOP;
            }
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            v.setLayoutParams(lp);
        }
        if (v instanceof GravityFrameLayout) {
            ((GravityFrameLayout) v).setGravity(gravity);
        }
        if (child != null) {
            child.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void adjustVisibleItems() {
        int first = getFirstVisiblePosition();
        int minPos = getHeaderViewsCount();
        int maxPos = getCount() - getFooterViewsCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= minPos && position <= maxPos) {
                adjustItem(getChildAt(i), position, false);
            }
        }
    }

    /**
     * Middle of the row's content in list coordinates, or MIN_VALUE when the row is not on
     * screen.
     */
    private int rowCenter(int position) {
        View v = getChildAt(position - getFirstVisiblePosition());
        if (v == null) {
            return Integer.MIN_VALUE;
        }
        View content = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : v;
        int top = content == v ? v.getTop() : v.getTop() + content.getTop();
        return top + content.getHeight() / 2;
    }

    /**
     * Moves the drop place one row at a time while the float view's middle has reached the middle
     * of the row next to the gap (a float view held at the list's edge reaches the edge row).
     * Returns whether it moved.
     */
    private boolean updateFloatPos() {
        int old = floatPos;
        int minPos = getHeaderViewsCount();
        int maxPos = getCount() - getFooterViewsCount() - 1;
        while (floatPos > minPos) {
            int above = floatPos > srcPos ? floatPos : floatPos - 1;
            int center = rowCenter(above);
            if (center == Integer.MIN_VALUE || anchorY > center) {
                break;
            }
            floatPos--;
        }
        if (floatPos == old) {
            while (floatPos < maxPos) {
                int below = floatPos < srcPos ? floatPos : floatPos + 1;
                int center = rowCenter(below);
                if (center == Integer.MIN_VALUE || anchorY < center) {
                    break;
                }
                floatPos++;
            }
        }
        return floatPos != old;
    }

    /**
     * Follows a move of the float view: the drop place is updated from its new middle and the
     * rows are resized to match. While the drop animation runs, the float view only redraws.
     */
    public void onItemMoved(View moveItem, int movePos, boolean forceInvalidate) {
        if (floatView == null) {
            return;
        }
        anchorY = floatPosition.y + floatHalfHeight;
        if (dragState == DRAGGING && updateFloatPos()) {
            adjustVisibleItems();
            requestLayout();
            forceInvalidate = true;
        }
        if (forceInvalidate) {
            invalidate();
        }
    }

    private void dragTo() {
        moveFloatView();
        int middle = getChildCount() / 2;
        View moveItem = getChildAt(middle);
        if (moveItem != null) {
            onItemMoved(moveItem, getFirstVisiblePosition() + middle, true);
        }
        int minY = Math.min(dragY, anchorY + floatHalfHeight);
        int maxY = Math.max(dragY, anchorY - floatHalfHeight);
        if (minY > scrollDownBoundY) {
            startScrolling(1);
        } else if (maxY < scrollUpBoundY) {
            startScrolling(0);
        } else if (scroller.getScrolling()) {
            scroller.stopScrolling();
        }
    }

    /**
     * Direction 0 scrolls toward the top and 1 toward the bottom.
     */
    private void startScrolling(int direction) {
        if (scroller.getScrolling() && scroller.getDirection() == direction) {
            return;
        }
        scroller.stopScrolling();
        scroller.setCancelled(false);
        scroller.setScrolling(true);
        scroller.setDirection(direction);
        scroller.setLastTime(SystemClock.uptimeMillis());
        post(scroller);
    }

    /**
     * Lets the float view slide into the gap, then finishes the drop.
     */
    private void drop() {
        scroller.stopScrolling();
        dragState = DROPPING;
        dropAnimator.setStartIndex(floatPos);
        dropAnimator.setEndIndex(srcPos);
        dropAnimator.setFinished(false);
        int targetY = dropAnimator.getTargetY();
        if (targetY == -1) {
            finishDrop();
            return;
        }
        dropAnimator.setStartOffsetY(floatPosition.y - targetY);
        dropAnimator.setStartOffsetX(floatPosition.x - getPaddingLeft());
        dropAnimator.setStartTime(SystemClock.uptimeMillis());
        post(dropAnimator);
    }

    /**
     * Reports the move to the drop listener (adapter positions, the destination counted without
     * the dragged row), releases the float view and gives every row its own height back.
     */
    public void finishDrop() {
        scroller.stopScrolling();
        dropAnimator.setFinished(true);
        removeCallbacks(dropAnimator);
        int from = srcPos - getHeaderViewsCount();
        int to = floatPos - getHeaderViewsCount();
        boolean moved = srcPos != floatPos;
        dragState = IDLE;
        dragInProgress = false;
        srcPos = -1;
        floatPos = -1;
        if (floatView != null && floatViewManager != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        adjustVisibleItems();
        if (moved && dropListener != null) {
            dropListener.onMove(from, to);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        dragY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragState != IDLE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragState == IDLE) {
            return super.onTouchEvent(ev);
        }
        // The list's own scroll or click that began with this gesture is cancelled once.
        if (cancelListTouch) {
            cancelListTouch = false;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (dragState == DRAGGING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo();
                    break;
                case MotionEvent.ACTION_UP:
                    dragTo();
                    drop();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    floatPos = srcPos;
                    finishDrop();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatPosition.x, floatPosition.y);
            canvas.clipRect(0, 0, floatView.getWidth(), floatView.getHeight());
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
