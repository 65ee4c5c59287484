/*
 * Callback for the value keypad dialog. Kind 0 hides the soft keyboard for the keypad's value
 * field, but only when the field and the input method service are both available, and then
 * dismisses the dialog. Any other kind posts FragmentActionRunnable(screen, 14), wrapped in a
 * DelayedRunnable, to the main looper after 150 ms.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import app.tasks.FragmentActionRunnable

/**
 * 값 입력 키패드 다이얼로그의 동작을 처리합니다.
 */
class KeyboardHideLambda(private val screen: GetValueKeypad, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val dialog = p1 as CustomAlertDialog
                val g = arrayOf(screen.valueEditText)
                val targetContext = screen.context
                val inputManager = targetContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                val focused = g[0]
                if (focused != null && inputManager != null) {
                    inputManager.hideSoftInputFromWindow(focused.windowToken, 0)
                }
                dialog.dismissNow()
            }
            else -> {
                p1 as CustomAlertDialog
                val action = FragmentActionRunnable(screen, 14)
                Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(action, 1), 0x96L)
            }
        }
        return Unit
    }
}
