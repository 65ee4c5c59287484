/*
 * Forwards each animation frame of a ValueAnimator, together with a stored callback and view, to
 * one of two static r0_2 methods picked by mode.
 */
package app.tasks;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.g8_2;
import com.inmobi.media.r0_2;

public final class AnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public AnimatorUpdateListener(g8_2.a_2 callback, View view, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.view = view;
    }
    public final g8_2.a_2 callback;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                r0_2.b(this.callback, this.view, valueAnimator);
                break;
            // Every mode except 0, not only 1, sends frames to r0_2.a.
            default:
                r0_2.a(this.callback, this.view, valueAnimator);
        }
    }
}
