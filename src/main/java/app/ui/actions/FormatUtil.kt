package app.ui.actions

// String building that the compiler outlined from several call sites.
object FormatUtil {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")

    // The n-th element from the end of the list.
    @JvmStatic
    fun <T> getAt(list: List<T>, n: Int): T = list[list.size - n]
}
