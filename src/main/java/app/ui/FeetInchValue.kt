package app.ui

/**
 * The feet and inches typed in the ft/in body-height entry.
 */
class FeetInchValue {
    @JvmField var feet: Int = 0
    @JvmField var inch: Int = 0
}
