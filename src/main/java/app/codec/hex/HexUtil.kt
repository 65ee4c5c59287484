/*
 * Hex helpers: a lower-case digit table indexed by nibble value, a parser from one hex character
 * to its value, and a binary search over an ascending Int array.
 */
package app.codec.hex

import d8.y_2

object HexUtil {
    val HEX_DIGITS: CharArray = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f'
    )

    // Binary search for i + 1 in the first y.e.size entries of y.f; a miss yields the insertion point.
    fun binarySearchIndex(y: y_2, i: Int): Int {
        val key = i + 1
        var lo = 0
        var hi = y.e.size - 1
        while (true) {
            if (lo <= hi) {
                // ushr 1 halves the sum correctly even if lo + hi overflows into the sign bit; the
                // search assumes y.f is ascending over these indices.
                val mid = (lo + hi) ushr 1
                val v = y.f[mid]
                if (v < key) {
                    lo = mid + 1
                    continue
                } else if (v > key) {
                    hi = mid - 1
                    continue
                }
                var idx = mid
                return if (idx < 0) idx.inv() else idx
            }
            var idx = -lo - 1
            return if (idx < 0) idx.inv() else idx
        }
    }

    /**
     * Case-insensitive: 'c' and 'C' both give 12, and any other character throws.
     */
    fun hexDigitValue(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> 10 + (c - 'a')
        in 'A'..'F' -> 10 + (c - 'A')
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}
