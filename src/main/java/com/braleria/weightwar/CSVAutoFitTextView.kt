/*
 * Shrinks a TextView's font so its text, measured as one unbroken run, fits the content width. The
 * fit is redone whenever the width or the text changes. All sizes are in pixels: the starting size
 * and upper bound is the text size at construction, and fitTextToWidth steps down from it in 0.5
 * px steps, never going below minTextSize.
 */
package com.braleria.weightwar

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

open class CSVAutoFitTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {
    /**
     * This field is nullable and is checked in fitTextToWidth because overridden methods such as
     * onTextChanged can be reached from the superclass constructor before init assigns it.
     */
    @JvmField
    val paint: TextPaint?
    @JvmField
    var minTextSize: Float
    @JvmField
    var maxTextSize: Float
    @JvmField
    var appliedTextSize: Float

    init {
        paint = getPaint()
        minTextSize = 10f
        maxTextSize = getTextSize()
        appliedTextSize = maxTextSize
    }

    fun fitTextToWidth(text: CharSequence?, textViewWidth: Int) {
        if (textViewWidth <= 0 || text == null || text.length == 0 || paint == null) return

        val availableWidth = textViewWidth - getPaddingStart() - getPaddingEnd()
        var newSize = maxTextSize
        paint.setTextSize(newSize)

        // Measuring uses the view's own paint. The >= means a text exactly as wide as the space
        // still shrinks. For example, with a 40 px maximum, a text that first fits at 36 px takes
        // 8 steps to reach 36.
        while (paint.measureText(text.toString()) >= availableWidth) {
            val smallerSize = newSize - 0.5f
            if (smallerSize < minTextSize) {
                break
            }
            newSize = smallerSize
            paint.setTextSize(newSize)
        }

        if (appliedTextSize == newSize) return

        setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
        appliedTextSize = newSize

        // Setting the text again fires onTextChanged, which calls fitTextToWidth once more. The
        // appliedTextSize check then returns at once and ends the recursion.
        setText(getText())
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (getWidth() != oldw) {
            fitTextToWidth(getText(), getWidth())
        }
    }

    public final override fun onTextChanged(
        text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        fitTextToWidth(text, getWidth())
    }

    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
    }

    /**
     * Neither setter refits the text. A new bound takes effect on the next change of width or
     * text.
     */
    fun setMaxTextSize(maxTextSize: Float) {
        this.maxTextSize = maxTextSize
    }
}
