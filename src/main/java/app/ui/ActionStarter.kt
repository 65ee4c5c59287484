/*
 * A dialog callback that, when an option is picked, starts a new SendValueThread carrying the
 * picked index and every constructor value, so that work runs off the calling thread.
 */
package app.ui


class ActionStarter(
    private val whatToDo: Int,
    private val targetViews: IntArray,
    private val userData: IntArray,
    private val isOnlyCurrent: IntArray,
    private val owner: SettingsFragment,
    private val tagForEdit: String,
    private val updateTask: LoadingView,
) :
    (CustomAlertDialog, Int) -> Unit {

    override fun invoke(alertDialog: CustomAlertDialog, which: Int) {
        val thread = SendValueThread(
            whatToDo,
            targetViews,
            which,
            userData,
            isOnlyCurrent,
            owner,
            tagForEdit,
            updateTask
        )
        thread.start()
    }
}
