package app.ui

data class PreferenceItem @JvmOverloads constructor(
    val tag: String,
    val parent: String,
    val isGroup: Boolean,
    var isEnabled: Boolean,
    val title: String,
    var summary: String,
    val isSwitch: Boolean,
    var isSwitchOn: Boolean = false
)
