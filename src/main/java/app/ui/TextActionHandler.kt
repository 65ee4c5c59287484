/*
 * Runs one of five dialog actions chosen by mode, and keeps its inputs in untyped fields that each
 * mode casts to the type it expects. Mode 0 sets a memo, mode 1 starts AutoBackupSettingsTask, and
 * mode 2 runs RefreshRunnable only after the user types a matching confirmation string. Mode 3
 * saves two texts through SaveThread, and any other value applies the checked tags. A field of the
 * wrong type for the mode throws ClassCastException when the handler is invoked, not when it is
 * constructed.
 */
package app.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R

// Shared handler for several dialog actions; mode selects the action and what the held values are.
class TextActionHandler : Function1<CustomAlertDialog, Unit> {

    /**
     * Only 0 to 3 have their own branch; every other value falls through to the tag branch.
     */
    val mode: Int
    val input: Any?
    val target: Any?
    val owner: Any?

    constructor(context: Context, holder: ItemEditor, listener: VoidCallback?) {
        mode = 1
        input = context
        target = holder
        owner = listener
    }

    /**
     * The argument order is input, owner, target, which differs from the order of the fields.
     */
    constructor(input: Any?, owner: Any?, target: Any?, mode: Int) {
        this.mode = mode
        this.input = input
        this.owner = owner
        this.target = target
    }

    /**
     * Modes 2 and 3 need owner to be a SettingsFragment, and this constructor guarantees that.
     */
    constructor(fragment: SettingsFragment, input: EditText, target: Any?, mode: Int) {
        this.mode = mode
        owner = fragment
        this.input = input
        this.target = target
    }

    override fun invoke(dialog: CustomAlertDialog) {
        when(mode) {
            0 -> {
                // The label gets the cleaned text, while the editor keeps the raw trimmed text.
                val typedText = (input as EditText).text.toString().trim()
                dialog.dismissNow()

                val cleanedText = AppUtils.cleanText(typedText)

                (owner as TextView).text = cleanedText     // Current memo
                (target as ItemEditor).memo = typedText    // Apply memo
            }
            1 -> {
                // The task starts before the dialog closes and runs without being joined.
                Thread((input as Context).let { AutoBackupSettingsTask(it, target as ItemEditor, owner as VoidCallback?)}).start()
                dialog.dismissNow()

            }
            2 -> {
                val m = owner as SettingsFragment
                // Mode 2 dismisses the dialog held in target, not the one passed to invoke.
                val imm =
                    m.hostContext?.let { context ->
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    }

                if (imm != null) {
                    imm.hideSoftInputFromWindow((input as EditText).windowToken , 0)
                }

                (target as CustomAlertDialog).dismissNow()

                val trimmed = (input as EditText).text.toString().trim()
                // Both sides are trimmed before comparing. hostContext must be non-null here,
                // although it may be null above.
                if (trimmed == m.hostContext!!.getString(R.string.pre_dbm).trim()) {

                    val wipeThread = Thread(RefreshRunnable(m, 4))
                    wipeThread.start()
                    // Joining blocks the calling thread until RefreshRunnable returns, so its work
                    // is complete before invoke returns.
                    try { wipeThread.join() } catch (e: InterruptedException) {}

                } else {
                    val mismatchDialog: CustomAlertDialog =
                        AppUtils.createDialogBuilder(m.hostContext!!)
                    mismatchDialog.setTitle(R.string.pre_dbc)
                    mismatchDialog.setMessage(R.string.pre_dby)
                    mismatchDialog.setPositiveButton(android.R.string.ok, null)
                    // A mismatch only shows a warning. hostContext must be an ActivityWW.
                    mismatchDialog.show((m.hostContext as ActivityWW).supportFragmentManager)
                }

            }
            3 -> {
                val m = owner as SettingsFragment
                val imm = m.hostContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

                // Hides the keyboard for both fields; with no InputMethodManager the loop does
                // nothing.
                for (current in arrayOf(input as EditText, target as EditText)) {
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                            current.windowToken,
                            0
                        )
                    }
                }

                dialog.dismissNow()

                var oxa = (input as EditText).text.toString().trim()
                var oxb = (target as EditText).text.toString().trim()
                // A field that AppUtils.isBlank rejects is replaced by its default from the string
                // resources.
                if (AppUtils.isBlank(oxa)) {
                    oxa = m.hostContext!!.getString(R.string.lan_oxa) ?: ""
                }
                if (AppUtils.isBlank(oxb)) {
                    oxb = m.hostContext!!.getString(R.string.lan_oxb) ?: ""
                }
                SaveThread(m, oxa, oxb).start()

            }
            else -> {
                val checkedTags = ArrayList<TimestampedText>()
                checkedTags.clear()

                // This is an unchecked cast: input must be the tag list, and owner must be a flag
                // array at least as long as it, or else indexing throws.
                val tags = input as ArrayList<TimestampedText>
                val size = tags.size
                for (i in 0 until size) {
                    if ((owner as BooleanArray)[i]) {
                        // Copies each checked tag into a new TimestampedText instead of passing
                        // the original object.
                        checkedTags.add(TimestampedText(tags[i].timestamp, tags[i].text))
                    }
                }

                // If nothing is checked, the dialog stays open and the applier is not called.
                if (checkedTags.size > 0) {
                    dialog.dismissNow()
                    (target as ListApplier).apply(checkedTags)
                }

            }
        }
    }
}
