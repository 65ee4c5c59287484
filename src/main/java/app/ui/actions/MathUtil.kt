package app.ui.actions

import android.content.Context
import android.util.TypedValue

// Arithmetic that the compiler outlined from several call sites.
object MathUtil {
    // a / b - c + d: with (textSize, 2, 1, y) it puts a label's baseline so the text centres on y.
    @JvmStatic
    fun halfMinusPlus(a: Float, b: Float, c: Float, d: Float): Float = a / b - c + d

    // a * b / c + d in whole numbers, as the linear fill between two weights uses it.
    @JvmStatic
    fun mulDivAdd(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d

    // A value in the given TypedValue unit (1 = dp) converted to pixels for this context.
    @JvmStatic
    fun applyDimension(context: Context, unit: Int, value: Float): Float =
        TypedValue.applyDimension(unit, value, context.resources.displayMetrics)
}
