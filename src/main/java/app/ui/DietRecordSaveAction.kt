package app.ui

class DietRecordSaveAction(
    @JvmField val holder: Any,
    @JvmField val data: Any,
    @JvmField val config: Any,
    @JvmField val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val dialog = holder as CustomAlertDialog
                dialog.dismissNow()

                // The edited texts are copied onto the selected in-memory record before
                // DietSaveThread persists the same four values.
                val edits = data as ItemEditor
                val firstText = edits.breakfast
                val secondText = edits.lunch
                val thirdText = edits.dinner
                val fourthText = edits.snack

                val record = WeightChartData.weightRecords[(config as DietInputFragment).selectedIndex] as WeightEntry
                record.breakfast = firstText
                record.lunch = secondText
                record.dinner = thirdText
                record.snack = fourthText

                DietSaveThread(config as DietInputFragment, firstText, secondText, thirdText, fourthText).start()
            }
            // Kind 1 was a TLS certificate-check lambda of an HTTP library merged into this class;
            // that library is not part of the app.
            else -> {
            }
        }
    }
}
