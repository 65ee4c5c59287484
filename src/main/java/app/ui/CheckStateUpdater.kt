/*
 * Stores each checkbox toggle in the shared array at index tag.
 */
package app.ui

class CheckStateUpdater(val _dialog: BooleanArray):
    Function3<CustomAlertDialog, Int, Boolean, Unit> {

    override fun invoke(p: CustomAlertDialog, tag: Int, isChecked: Boolean) {
        _dialog[tag] = isChecked
    }

}
