/*
 * Routes each touch on a view to one of four static s3_2 methods chosen by mode, passing the
 * stored target, the view and the event.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.s3_2;

public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final s3_2 target;

    public TouchListener(s3_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The chosen method's boolean is returned as-is, so it alone decides whether Android
        // treats the touch as consumed.
        switch (this.mode) {
            case 0:
                return s3_2.c(this.target, view, motionEvent);
            case 1:
                return s3_2.a(this.target, view, motionEvent);
            case 2:
                return s3_2.b(this.target, view, motionEvent);
            default:
                return s3_2.d(this.target, view, motionEvent);
        }
    }
}
