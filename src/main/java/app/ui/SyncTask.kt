package app.ui

import kotlin.jvm.internal.Lambda
import verification.Endpoint
import verification.Session
import verification.Verifier

class SyncTask(
    @JvmField val holder: Any,
    @JvmField val data: Any,
    @JvmField val config: Any,
    @JvmField val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val dialog = holder as CustomAlertDialog
                dialog.dismissNow()

                // The edited texts are copied onto the selected in-memory record before
                // DietSaveThread persists the same four values.
                val edits = data as ItemEditor
                val firstText = edits.firstText
                val secondText = edits.secondText
                val thirdText = edits.thirdText
                val fourthText = edits.fourthText

                val record = WeightChartData.weightRecords[(config as DietInputFragment).selectedIndex] as WeightEntry
                record.firstText = firstText
                record.secondText = secondText
                record.thirdText = thirdText
                record.fourthText = fourthText

                DietSaveThread(config as DietInputFragment, firstText, secondText, thirdText, fourthText).start()
                Unit
            }
            else -> {
                (holder as Verifier).cleaner.clean((data as Session).certificates(), (config as Endpoint).url.host)
            }
        }
    }
}
