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
     * Picks the action in invoke and fixes what input, target and owner must hold; a mismatched
     * cast fails with ClassCastException.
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
     * Parameters come as input, owner, target, which is not the field order; callers must follow
     * this order.
     */
    constructor(input: Any?, owner: Any?, target: Any?, mode: Int) {
        this.mode = mode
        this.input = input
        this.owner = owner
        this.target = target
    }

    constructor(m: SettingsFragment, et_desc: EditText, extra: Any?, mode: Int) {
        this.mode = mode
        owner = m
        input = et_desc
        target = extra
    }

    override fun invoke(dialog: CustomAlertDialog) {
        when(mode) {
            0 -> {
                val typed_text = (input as EditText).text.toString().trim()
                dialog.dismissNow()

                // The label shows the cleaned text, while the ItemEditor keeps the trimmed text as
                // typed.
                val app_ptn = AppUtils.cleanText(typed_text)

                (owner as TextView).text = app_ptn     // Current memo
                (target as ItemEditor).memo = typed_text    // Apply memo
            }
            1 -> {
                // Runs on a new thread that is never joined, so the dialog closes without waiting
                // for the work.
                Thread((input as Context).let { AutoBackupSettingsTask(it, target as ItemEditor, owner as VoidCallback?)}).start()
                dialog.dismissNow()

            }
            2 -> {
                // Here target is the dialog to close, not the dialog passed in.
                val m = owner as SettingsFragment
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

                    val m2_thread = Thread(RefreshRunnable(m, 4))
                    m2_thread.start()
                    // Joining blocks the calling thread until the task ends; an interrupt is
                    // swallowed and the wait just stops.
                    try { m2_thread.join() } catch (e: InterruptedException) {}

                } else {
                    val warnpop: CustomAlertDialog =
                        AppUtils.createDialogBuilder(m.hostContext!!)
                    warnpop.setTitle(R.string.pre_dbc)
                    warnpop.setMessage(R.string.pre_dby)
                    warnpop.setPositiveButton(android.R.string.ok, null)
                    // A mismatch only shows a warning. hostContext must be an ActivityWW.
                    warnpop.show((m.hostContext as ActivityWW).supportFragmentManager)
                }

            }
            3 -> {
                val m = owner as SettingsFragment
                val imm = m.hostContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

                // Both fields may hold focus, so the keyboard is hidden for each.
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
                // A blank field falls back to its default string.
                if (AppUtils.isBlank(oxa)) {
                    oxa = m.hostContext!!.getString(R.string.lan_oxa) ?: ""
                }
                if (AppUtils.isBlank(oxb)) {
                    oxb = m.hostContext!!.getString(R.string.lan_oxb) ?: ""
                }
                // Not joined; saving continues after this returns.
                SaveThread(m, oxa, oxb).start()

            }
            else -> {
                val list_ret = ArrayList<TimestampedText>()
                list_ret.clear()

                val temp_list = input as ArrayList<TimestampedText>
                val size = temp_list.size
                for (i in 0 until size) {
                    // owner must be at least as long as the input list.
                    if ((owner as BooleanArray)[i]) {
                        list_ret.add(TimestampedText(temp_list[i].timestamp, temp_list[i].text))
                    }
                }

                // With nothing checked, the dialog stays open and nothing is applied.
                if (list_ret.size > 0) {
                    dialog.dismissNow()
                    (target as ListApplier).apply(list_ret)
                }

            }
        }
    }
}
