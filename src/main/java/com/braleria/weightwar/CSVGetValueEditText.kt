/*
 * An edit text that shrinks its font to fit its width and, while a hardware key listener is set,
 * turns physical key presses into named keys sent to that listener instead of typed text. Text
 * changes and width changes both lead to fitTextToWidth, which measures with the view's own paint
 * and records the applied size so unchanged sizes are not reapplied. A touch down posts a delayed
 * runnable on a main-looper handler, and a touch up cancels it and performs a click. Shift state
 * lasts across key events and is cleared on shift release or focus change, so Delete and Tab send
 * their shifted names only while shift is held.
 */
package com.braleria.weightwar

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

import app.tasks.FragmentActionRunnable

import ui.HardwareKeyListener
import ui.LongClickListener
import ui.SimpleClickListener

class CSVGetValueEditText(private val context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs) {
    private var hardwareKeyListener: HardwareKeyListener? = null
    @JvmField var pressStartTime: Long = -1
    private val textPaint: TextPaint
    private val maxTextSize: Float
    private val minTextSize: Float
    /**
     * The last size applied, in pixels, which fitTextToWidth compares against to skip reapplying
     * the same size.
     */
    private var currentTextSize: Float
    private var cachedLongPressHandler: Handler? = null
    /**
     * Milliseconds between touch down and the long-press runnable firing, unless a touch up
     * cancels it first.
     */
    private val longPressDelay = 500L
    private var shiftPressed = false

    /**
     * Posted on touch down and removed on touch up.
     */
    private val longPressRunnable = FragmentActionRunnable(this, 11)

    // Created on first use on the main looper
    private val longPressHandler: Handler?
        get() {
            if (cachedLongPressHandler == null) {
                cachedLongPressHandler = Handler(Looper.getMainLooper())
            }
            return cachedLongPressHandler
        }

    init {
        // maxTextSize is the size the view has at construction, and minTextSize is 60% of it; for
        // example, 20px gives a floor of 12px.
        textPaint = paint
        maxTextSize = textSize
        currentTextSize = maxTextSize
        minTextSize = maxTextSize * 0.6f
    }

    // Shrinks the text size in 0.5px steps (down to 60% of the original) until the text fits
    fun fitTextToWidth(text: CharSequence?, availableWidth: Int) {
        if (availableWidth <= 0 || text == null || text.isEmpty()) return
        // Padding is subtracted, so text is measured against the space actually available for
        // drawing.
        val width = availableWidth - paddingStart - paddingEnd
        var newTextSize = maxTextSize
        // With max 20px and min 12px, the loop tries 20, 19.5, 19 and so on, stopping at the first
        // size whose text is narrower than the width. At 12 it also stops because 11.5 would fall
        // below the floor, so long text can still overflow at 12px.
        while (textPaint != null) {
            // textPaint is the view's own paint, so the loop leaves it at the chosen size even
            // when the size is not reapplied below.
            textPaint.textSize = newTextSize
            val measuredWidth = textPaint.measureText(text.toString())
            if (measuredWidth < width || newTextSize - 0.5f < minTextSize) break
            newTextSize -= 0.5f
        }

        // Sizes are set in pixel units because textSize and the 0.5 steps are pixel values.
        if (currentTextSize != newTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize)
            currentTextSize = newTextSize
            // Setting the text again triggers onTextChanged, which calls this method once more;
            // that pass computes the same size, finds it equal to currentTextSize, and stops.
            setText(getText())
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Clears shift so a shift held when focus was lost does not change later Delete or Tab
        // presses.
        shiftPressed = false
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Without a listener, every key event follows the default path, including typing into the
        // field.
        val hardwareKeyListener = hardwareKeyListener ?: return super.onKeyPreIme(keyCode, event)

        // Only presses are turned into key names.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // Back and Escape go to the default handling so they can still close the keyboard
                // or leave the screen.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> return super.onKeyPreIme(keyCode, event)

                KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_NUMPAD_0 -> {
                    hardwareKeyListener.sendKey("0")
                    return true
                }

                KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_NUMPAD_1 -> {
                    hardwareKeyListener.sendKey("1")
                    return true
                }

                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_NUMPAD_2 -> {
                    hardwareKeyListener.sendKey("2")
                    return true
                }

                KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_NUMPAD_3 -> {
                    hardwareKeyListener.sendKey("3")
                    return true
                }

                KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_NUMPAD_4 -> {
                    hardwareKeyListener.sendKey("4")
                    return true
                }

                KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_NUMPAD_5 -> {
                    hardwareKeyListener.sendKey("5")
                    return true
                }

                KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_NUMPAD_6 -> {
                    hardwareKeyListener.sendKey("6")
                    return true
                }

                KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_NUMPAD_7 -> {
                    hardwareKeyListener.sendKey("7")
                    return true
                }

                KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_NUMPAD_8 -> {
                    hardwareKeyListener.sendKey("8")
                    return true
                }

                KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_NUMPAD_9 -> {
                    hardwareKeyListener.sendKey("9")
                    return true
                }

                KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_NUMPAD_COMMA -> {
                    hardwareKeyListener.sendKey("colon_comma")
                    return true
                }

                KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_NUMPAD_DOT -> {
                    hardwareKeyListener.sendKey("colon_period")
                    return true
                }

                KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> {
                    hardwareKeyListener.sendKey("minus")
                    return true
                }

                KeyEvent.KEYCODE_MINUS -> {
                    hardwareKeyListener.sendKey("minus")
                    return true
                }

                // Shift itself sends nothing; it only records state for Delete and Tab.
                KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                    shiftPressed = true
                    return true
                }

                KeyEvent.KEYCODE_E -> {
                    hardwareKeyListener.sendKey("alpha_e")
                    return true
                }

                KeyEvent.KEYCODE_R -> {
                    hardwareKeyListener.sendKey("alpha_r")
                    return true
                }

                KeyEvent.KEYCODE_EQUALS -> {
                    hardwareKeyListener.sendKey("exe")
                    return true
                }

                KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_NUMPAD_EQUALS -> {
                    hardwareKeyListener.sendKey("exe")
                    return true
                }

                KeyEvent.KEYCODE_ENTER -> {
                    hardwareKeyListener.sendKey("exe")
                    return true
                }

                KeyEvent.KEYCODE_DEL -> {
                    // Delete sends "clear" while shift is held and "erase" otherwise.
                    val keyValue = if (shiftPressed) "clear" else "erase"
                    hardwareKeyListener.sendKey(keyValue)
                    return true
                }

                KeyEvent.KEYCODE_TAB -> {
                    // Tab sends "calc" while shift is held and "tab" otherwise.
                    if (shiftPressed) {
                        hardwareKeyListener.sendKey("calc")
                    } else {
                        hardwareKeyListener.sendKey("tab")
                    }
                    return true
                }

                KeyEvent.KEYCODE_CALCULATOR -> {
                    hardwareKeyListener.sendKey("calc")
                    return true
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    hardwareKeyListener.sendKey("cursor_right")
                    return true
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    hardwareKeyListener.sendKey("cursor_left")
                    return true
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    hardwareKeyListener.sendKey("cursor_up")
                    return true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    hardwareKeyListener.sendKey("cursor_down")
                    return true
                }

                KeyEvent.KEYCODE_A -> {
                    hardwareKeyListener.sendKey("alpha_a")
                    return true
                }

                KeyEvent.KEYCODE_B -> {
                    hardwareKeyListener.sendKey("alpha_b")
                    return true
                }

                KeyEvent.KEYCODE_C -> {
                    hardwareKeyListener.sendKey("alpha_c")
                    return true
                }

                KeyEvent.KEYCODE_D -> {
                    hardwareKeyListener.sendKey("alpha_d")
                    return true
                }

                KeyEvent.KEYCODE_F -> {
                    hardwareKeyListener.sendKey("alpha_f")
                    return true
                }

                KeyEvent.KEYCODE_Z -> {
                    hardwareKeyListener.sendKey("alpha_z")
                    return true
                }

                // Any other key is swallowed
                else -> return true
            }
        } else if (event != null && event.action == KeyEvent.ACTION_UP) {
            // Only shift release is tracked; Enter releases are consumed to match their consumed
            // presses, and other key releases fall through to the default handling.
            when (keyCode) {
                KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SHIFT_RIGHT -> shiftPressed = false
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Height changes alone do not affect text width, so no refit is done for them.
        if (width != oldWidth) {
            fitTextToWidth(text, width)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Before layout the width is 0, so fitTextToWidth returns early until onSizeChanged
        // supplies a real width.
        fitTextToWidth(text, width)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // Later downs are ignored while a press is in progress, so only one long-press
            // runnable is queued.
            if (pressStartTime == -1L) {
                pressStartTime = System.currentTimeMillis()
                longPressHandler?.postDelayed(longPressRunnable, longPressDelay)
            }
        } else if (event != null && event.action == MotionEvent.ACTION_UP) {
            pressStartTime = -1
            longPressHandler?.removeCallbacks(longPressRunnable)
            // A click is performed on every touch up, even after the long-press runnable has
            // already run.
            super.performClick()
        }

        // Every touch event is consumed here and the base touch handling is never called.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    fun setHardwareKeyListener(listener: HardwareKeyListener?) {
        hardwareKeyListener = listener
    }

    fun setLongClickListener(listener: LongClickListener?) {
    }

    fun setSimpleClickListener(listener: SimpleClickListener?) {
    }
}
