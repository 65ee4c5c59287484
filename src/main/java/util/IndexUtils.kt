package util

object IndexUtils {
    // Keeps an index within 0 until size; an empty list gives 0.
    @JvmStatic
    fun clampIndex(index: Int, size: Int): Int = if (size <= 0) 0 else index.coerceIn(0, size - 1)
}
