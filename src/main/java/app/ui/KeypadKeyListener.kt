package app.ui

import android.view.View
import ui.HardwareKeyListener

/**
 * Key input of the numeric keypad: a tapped key button gives its tag, a hardware key its key tag,
 * and both go to the keypad.
 */
class KeypadKeyListener(private val keypad: GetValueKeypad) : View.OnClickListener, HardwareKeyListener {
    override fun onClick(view: View) {
        keypad.handleKeyTag(view.tag as String)
    }

    override fun sendKey(key: String) {
        keypad.handleKeyTag(key)
    }
}
