package app.ui

import android.content.Context
import android.view.ViewGroup
import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.R

/**
 * Main-thread step after the tags of one kind ("memo" or "diet") were loaded: a multi-choice list
 * of "#tag" rows. OK hands the checked tags to the ListApplier, which inserts them into the text;
 * the title button opens the tag manager. Without any tag the manager opens at once, which goes
 * straight to adding one.
 */
class TagPickerRunnable(
    private val context: Context,
    private val tags: ArrayList<TimestampedText>,
    private val container: ViewGroup?,
    private val attr: String,
    private val applier: ListApplier
) : Runnable {
    override fun run() {
        if (tags.isEmpty()) {
            TagDialogRunnable(context, tags, true, container, attr, applier).run()
            return
        }
        val labels = Array<CharSequence>(tags.size) { "#" + tags[it].text }
        val checked = BooleanArray(tags.size)
        val dialog = AppUtils.createDialogBuilderNoTitle(context)
        dialog.setTitle(R.string.bas_select)
        dialog.setTitleRightButton(R.drawable.ic_settings_white_24dp, TagDialogButtonAction(9, context, container, attr, applier))
        dialog.setMultiChoiceItems(labels, checked, CheckStateUpdater(checked), null)
        dialog.setPositiveButton(android.R.string.ok, TextActionHandler(tags, checked, applier, 4))
        dialog.setNegativeButton(android.R.string.cancel, null)
        dialog.show((context as ActivityWW).supportFragmentManager)
    }
}
