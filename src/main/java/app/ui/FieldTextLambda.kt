package app.ui

import android.widget.TextView

/**
 * 항목 텍스트를 처리하는 필드 텍스트Lambda입니다.
 */
class FieldTextLambda(
    private val presenter: DietInputFragment,
    private val fieldView: TextView,
    private val dialog: CustomAlertDialog,
    private val profile: ItemEditor,
    private val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // p1 must be a String. Any other type throws ClassCastException.
        val input = p1 as String
        when (mode) {
            0 -> {
                // The mode picks field 0 to 2, and every larger mode goes to field 3. The value is
                // stored after setRowClick and before updateShareAction, so the share action sees
                // the new text.
                presenter.setRowClick(0, fieldView, dialog, profile)
                profile.breakfast = input
                presenter.updateShareAction(dialog, profile)
            }
            1 -> {
                presenter.setRowClick(1, fieldView, dialog, profile)
                profile.lunch = input
                presenter.updateShareAction(dialog, profile)
            }
            2 -> {
                presenter.setRowClick(2, fieldView, dialog, profile)
                profile.dinner = input
                presenter.updateShareAction(dialog, profile)
            }
            else -> {
                presenter.setRowClick(3, fieldView, dialog, profile)
                profile.snack = input
                presenter.updateShareAction(dialog, profile)
            }
        }
        return Unit
    }
}
