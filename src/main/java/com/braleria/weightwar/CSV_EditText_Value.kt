/*
 * A single-line entry field that shrinks its font to fit its width and turns hardware key presses
 * into named commands before any input method sees them. Size or text changes call fitText, which
 * searches downward from maxTextSize for a size that fits. Key-down events go through onKeyPreIme,
 * which passes a command name and the listener's sender to KeySender.sendKey. The shared
 * shiftPressed flag changes what DEL and TAB send; it is set on shift down and cleared on shift up
 * or on any focus change. Touches are handled here too, with a timestamp and a delayed runnable
 * tracking the press.
 */
package com.braleria.weightwar

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import app.calc.keypad.KeyboardController
import app.calc.keypad.KeySender

open class CSV_EditText_Value @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    AppCompatEditText(context, attrs, R.attr.editTextStyle ) {

    /**
     * This is the view's own paint, so fitText sets its text size directly while measuring.
     */
    @JvmField
    var paint: Paint? = getPaint()
    @JvmField
    var currentTextSize = getTextSize()
    @JvmField
    var maxTextSize: Float = getTextSize()
    /**
     * The floor is 60% of the size from the layout, for example 20 px gives 12 px.
     */
    @JvmField
    var minTextSize: Float = getTextSize() * 0.6f
    /**
     * -1 means no press is being tracked; any other value is the time of the ACTION_DOWN that
     * started the press.
     */
    @JvmField
    var pressStartTime: Long = -1
    @JvmField
    var handler: Handler? = null
    @JvmField
    val longPressDelay: Long = 500

    // 길게 누름 처리
    @JvmField
    val longPressRunnable = Runnable {
        // When the delay passes, this only clears the timestamp, so the next ACTION_DOWN can start
        // a new press.
        pressStartTime = -1
    }

    @JvmField
    var shiftPressed = false

    /**
     * Every key branch in onKeyPreIme casts this to KeyboardController to get its sender, so the
     * object stored here has to be one.
     */
    @JvmField
    var listener: KeyCommandListener? = null

    interface KeyCommandListener {
    }

    /**
     * Returns without change for null or empty text or a width of zero or less, which covers calls
     * made before layout.
     */
    fun fitText(text: CharSequence?, textWidth: Int) {
        if (text == null || textWidth <= 0 || text.isEmpty()) {
            return
        }

        // 패딩을 제외한 실제 텍스트가 그려질 영역의 너비를 계산합니다.
        val horizontalPadding = paddingStart + paddingEnd
        // Padding is subtracted so the text is measured only against the width it can draw in.
        val availableWidth = textWidth - horizontalPadding

        // 적정한 글자 크기를 찾습니다.
        var newSize = maxTextSize

        // Steps down from maxTextSize by 0.5 px until the text is strictly narrower than the
        // available width; for max 20 and min 12, text that never fits stops at 12.0, because the
        // next step, 11.5, is below the floor.
        while (true) {
            val targetTextPaint = paint ?: break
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
            // The size is given in pixels because maxTextSize and minTextSize come from
            // getTextSize, which returns pixels.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
            currentTextSize = newSize
            // Setting the text again calls onTextChanged and fitText once more; that call finds
            // the same size, so the equality check above ends the cycle.
            setText(this.text)
        }
    }

    // 항목 포커스 변경시 시프트키 눌림상태를 해지
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        // Clearing the flag here stops a shift release that another view received from leaving DEL
        // and TAB in their shifted meaning.
        shiftPressed = false
    }

    /**
     * Keys are intercepted only when a listener is set and the event is present; otherwise the
     * base class handles them.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (listener != null && event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK,
                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Back and Escape go to the base class so the usual dismiss behaviour
                        // still works.
                        return super.onKeyPreIme(keyCode, event)
                    }
                    KeyEvent.KEYCODE_R -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_r") }
                    }
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "cursor_up") }
                    }
                    KeyEvent.KEYCODE_COMMA -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "colon_comma") }
                    }
                    KeyEvent.KEYCODE_PERIOD -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "colon_period") }
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "cursor_down") }
                    }
                    KeyEvent.KEYCODE_DEL -> {
                        // 지우기, 시프트 누름 시 클리어
                        val command = if (shiftPressed) "clear" else "erase"
                        // With shift held, DEL sends "clear"; without it, DEL sends "erase".
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, command) }
                    }
                    KeyEvent.KEYCODE_MINUS -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "minus") }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "cursor_right") }
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "cursor_left") }
                    }
                    KeyEvent.KEYCODE_0,
                    KeyEvent.KEYCODE_NUMPAD_0 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "0") }
                    }
                    KeyEvent.KEYCODE_1,
                    KeyEvent.KEYCODE_NUMPAD_1 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "1") }
                    }
                    KeyEvent.KEYCODE_2,
                    KeyEvent.KEYCODE_NUMPAD_2 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "2") }
                    }
                    KeyEvent.KEYCODE_3,
                    KeyEvent.KEYCODE_NUMPAD_3 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "3") }
                    }
                    KeyEvent.KEYCODE_4,
                    KeyEvent.KEYCODE_NUMPAD_4 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "4") }
                    }
                    KeyEvent.KEYCODE_5,
                    KeyEvent.KEYCODE_NUMPAD_5 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "5") }
                    }
                    KeyEvent.KEYCODE_6,
                    KeyEvent.KEYCODE_NUMPAD_6 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "6") }
                    }
                    KeyEvent.KEYCODE_7,
                    KeyEvent.KEYCODE_NUMPAD_7 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "7") }
                    }
                    KeyEvent.KEYCODE_8,
                    KeyEvent.KEYCODE_NUMPAD_8 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "8") }
                    }
                    KeyEvent.KEYCODE_9,
                    KeyEvent.KEYCODE_NUMPAD_9 -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "9") }
                    }
                    KeyEvent.KEYCODE_NUMPAD_SUBTRACT -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "minus") }
                    }
                    KeyEvent.KEYCODE_A -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_a") }
                    }
                    KeyEvent.KEYCODE_B -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_b") }
                    }
                    KeyEvent.KEYCODE_C -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_c") }
                    }
                    KeyEvent.KEYCODE_D -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_d") }
                    }
                    KeyEvent.KEYCODE_E -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_e") }
                    }
                    KeyEvent.KEYCODE_F -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_f") }
                    }
                    KeyEvent.KEYCODE_Z -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "alpha_z") }
                    }
                    KeyEvent.KEYCODE_NUMPAD_DOT -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "colon_period") }
                    }
                    KeyEvent.KEYCODE_NUMPAD_COMMA -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "colon_comma") }
                    }
                    // Enter, numpad Enter and both equals keys all send the same "exe" command.
                    KeyEvent.KEYCODE_NUMPAD_ENTER,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_EQUALS,
                    KeyEvent.KEYCODE_NUMPAD_EQUALS -> {
                        // 엔터 처리
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "exe") }
                    }
                    KeyEvent.KEYCODE_CALCULATOR -> {
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, "calc") }
                    }
                    KeyEvent.KEYCODE_TAB -> {
                        // 계산 처리
                        val command = if (shiftPressed) "calc" else "tab"
                        // With shift held, TAB sends "calc", the same command as the calculator
                        // key; without it, TAB sends "tab".
                        listener?.let { KeySender.sendKey((it as KeyboardController).sender, command) }
                    }
                    // Shift sends no command itself; it only sets the flag read by the DEL and TAB
                    // branches.
                    KeyEvent.KEYCODE_SHIFT_LEFT,
                    KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                        // 쉬프트키 누름 => 탭키는 계산키로 대체됨 => 눌리는 상태 체크
                        shiftPressed = true
                    }
                    else -> {}
                }
                // Every key-down that reaches this point is consumed, including keys that match no
                // branch, so neither the input method nor the field receives them.
                return true
            } else if (event.action == KeyEvent.ACTION_UP) {
                when (keyCode) {
                    KeyEvent.KEYCODE_SHIFT_LEFT,
                    KeyEvent.KEYCODE_SHIFT_RIGHT -> {
                        // 쉬프트키 해지
                        shiftPressed = false
                    }
                    // Enter's key-up is consumed to match its consumed key-down; other key-ups
                    // except shift go on to the base class.
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                        // 엔터키 뗌은 소비
                        return true
                    }
                    else -> {}
                }
            }
        }

        return super.onKeyPreIme(keyCode, event)
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        // Refitting happens only when the width changes, since a height change alone does not
        // change the space the text has.
        if (w != ow) {
            fitText(text, w)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The current width is used here; before the first layout it is 0, so fitText returns
        // early.
        fitText(text, width)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // A new ACTION_DOWN is ignored while an earlier press is still being tracked.
            if (pressStartTime == -1L) {
                pressStartTime = System.currentTimeMillis()
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }
                // The handler is created lazily on the main looper and reused for every later
                // press.
                handler?.postDelayed(longPressRunnable, longPressDelay)
            }
        } else if (event?.action == MotionEvent.ACTION_UP) {
            pressStartTime = -1
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.removeCallbacks(longPressRunnable)
            // Each ACTION_UP cancels the pending runnable and counts as a click, however long the
            // press lasted.
            performClick()
        }
        // Every touch is reported as handled and the base class never sees it, so the base text
        // field does nothing with touch events here.
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

}
