package app.ui

/**
 * equals stays generated over the three fields; hashCode and toString also include a constant 0.
 */
data class HelpData(@JvmField val kind: Int, @JvmField val title: String, @JvmField val content: String) {
    // Hash and text also cover a value that is always 0.
    override fun hashCode(): Int =
        ((kind.hashCode() * 31 + title.hashCode()) * 31 + content.hashCode()) * 31 + 0.hashCode()

    override fun toString(): String =
        "HelpData(kind=$kind, title=$title, content=$content, value=0)"
}
