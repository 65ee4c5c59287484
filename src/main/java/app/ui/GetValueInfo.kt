/*
 * Holds the setup for GetValueKeypad: the starting text, the unit label and the maximum length of
 * the input.
 */
package app.ui

data class GetValueInfo(
    val initialValueString: String,
    val unitString: String,
    val maxLength: Int,
)
