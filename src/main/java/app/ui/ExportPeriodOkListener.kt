package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.braleria.weightwar.R
import kotlin.jvm.internal.Ref

// OK of the export period dialog: asks whether to send the sheet by e-mail or save it, then exports the chosen days.
// Kind 0 is the diet tab, any other kind the weight tab.
class ExportPeriodOkListener(
    private val tab: Fragment,
    private val dialog: CustomAlertDialog,
    private val from: Ref.IntRef,
    private val to: Ref.IntRef,
    private val kind: Int,
) : (CustomAlertDialog) -> Unit {
    override fun invoke(d: CustomAlertDialog) {
        dialog.dismissNow()
        val context = dialog.context!!
        val chooser = AppUtils.createBasicDialog(context)
        chooser.setTitle(if (kind == 0) R.string.exx_eyc else R.string.exx_eyb)
        chooser.setItems(arrayOf(context.getString(R.string.dhb_emt), context.getString(R.string.dhb_tdb)), ActionHandler(tab, from, to, if (kind == 0) 1 else 2))
        chooser.show((context as FragmentActivity).supportFragmentManager)
    }
}
