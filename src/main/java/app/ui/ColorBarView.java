/*
 * Draws a tab indicator: a filled rectangle one fifth of the view's width, placed in the slot
 * given by mode. Calling setMode forces a redraw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class ColorBarView extends View {
    public Paint paint;
    public final ContentFragment container;
    // The selected tab, 0 to 4; setting it moves the bar there.
    private int mode = 0;
    public float barX = 0.0f;

    public ColorBarView(ContentFragment container, Context context) {
        super(context);
        this.container = container;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        PagerFragmentAdapter adapter = this.container.getPagerAdapter();
        if(paint == null) {
            // The Paint is created on the first draw and reused after that.
            paint = new Paint();
        }
        paint.setColor((int) 0xFF5D4037L);
        // Integer division sets the slot width: a width of 1080 gives 216, so mode 2 draws from x
        // 432 to 648; when the width is not a multiple of 5, the pixels left over on the right are
        // never covered.
        barX = (float) (mode * (getWidth() / 5));
        canvas.drawRect(barX, 0, barX + (float) (getWidth() / 5), getHeight(), paint);
        super.onDraw(canvas);
    }
}
