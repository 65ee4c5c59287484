/*
 * A text view that shrinks its font to fit its width, using the same downward 0.5 px search as the
 * editable field but with a settable floor and ceiling. Size changes and text changes both call
 * fitText, and the search starts at maxTextSize each time.
 */
package com.braleria.weightwar

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

open class CSV_TextView_AutoFit @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

    @JvmField
    var paint: Paint? = getPaint()
    /**
     * A fixed 10 px floor, which unlike the editable field does not depend on the starting size.
     */
    @JvmField
    var minTextSize: Float = 10f
    @JvmField
    var currentTextSize = getTextSize()
    @JvmField
    var maxTextSize: Float = currentTextSize

    /**
     * Returns early for a missing paint, empty text or a width of zero or less; otherwise it
     * measures at sizes from maxTextSize downward, stopping at the first that fits or at the
     * floor.
     */
    fun fitText(text: CharSequence?, textWidth: Int) {
        val targetTextPaint = paint

        if (text == null || textWidth <= 0 || text.isEmpty() || targetTextPaint == null) {
            return
        }

        // 패딩을 제외한 실제 텍스트가 그려질 영역의 너비를 계산합니다.
        val horizontalPadding = paddingStart + paddingEnd
        val availableWidth = textWidth - horizontalPadding

        // 적정한 글자 크기를 찾습니다.
        var newSize = maxTextSize

        while (true) {
            targetTextPaint.textSize = newSize
            val textWidth = targetTextPaint.measureText(text.toString())

            if (textWidth < availableWidth) {
                break // 텍스트가 영역에 들어오면 루프 종료
            }

            val nextSize = newSize - 0.5f
            if (nextSize < minTextSize) {
                break
            }
            newSize = nextSize
        }

        // 계산된 최적의 텍스트 크기를 적용합니다.
        if (currentTextSize != newSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
            currentTextSize = newSize
            setText(this.text)
        }
    }

    /**
     * The new limit takes effect only at the next fitText call, after the next text or width
     * change.
     */
    fun setMaxTextSize(maxSize: Float) {
        this.maxTextSize = maxSize
    }

    fun setMinTextSize(minSize: Float) {
        this.minTextSize = minSize
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        if (width != ow) {
            fitText(text, width)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText(text, width)
    }
}
