package app.ui

/**
 * Editing state of the dialog that is open: the sub-editors of one dialog share one instance, and
 * its OK action saves what they left here.
 */
class ItemEditor {
    // Weight input: kg or lb as shown. 0.0 and -0.521244891 both mean "no value" and are saved as 0.
    @JvmField var weight: Double = 0.0
    @JvmField var memo: String = ""

    // Diet input: the four meal texts and the share text built from them.
    @JvmField var breakfast: String = ""
    @JvmField var lunch: String = ""
    @JvmField var dinner: String = ""
    @JvmField var snack: String = ""
    @JvmField var shareText: String = ""

    // Auto-backup settings: cycle 0 (off), 1 (daily) or 7 (weekly); wifi 1 when only on Wi-Fi.
    @JvmField var cycle: Int = 0
    @JvmField var wifi: Int = 0
}
