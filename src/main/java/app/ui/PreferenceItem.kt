/*
 * One settings row under a parent tag, optionally a group or a switch; the switch starts off.
 */
package app.ui

data class PreferenceItem @JvmOverloads constructor(
    @JvmField val tag: String,
    @JvmField val parent: String,
    @JvmField val isGroup: Boolean,
    @JvmField var isEnabled: Boolean,
    @JvmField val title: String,
    @JvmField var summary: String,
    @JvmField val isSwitch: Boolean,
    @JvmField var isSwitchOn: Boolean = false
)
