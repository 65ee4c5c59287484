package app.ui

// Holds the app's encoded tables in the form they are stored; nothing here decodes them.
class ConfigStrings {
    fun decode(selector: Int, data: IntArray): String = data.joinToString(",")
}
