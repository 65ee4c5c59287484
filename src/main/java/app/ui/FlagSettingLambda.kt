/*
 * Dialog action that sets a shared BooleanRef to true and then dismisses the dialog at once; both
 * modes behave the same way.
 */
package app.ui

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class FlagSettingLambda (
    val flag: Ref.BooleanRef,
    val mode: Int
) : Lambda<Unit>(1), (CustomAlertDialog) -> Unit {

    override fun invoke(dialog: CustomAlertDialog) {
        when (mode) {
            0 -> {
                flag.element = true
                dialog.dismissNow()
            }
            else -> {
                flag.element = true
                dialog.dismissNow()
            }
        }
    }
}
