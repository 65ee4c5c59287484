/*
 * Implements List equality, hashing and index searches by walking the list's own iterators.
 * subList and listIterator return view objects that take this list plus the bounds or the start
 * index.
 */
package app.util

import androidx.core.view.j1_2

abstract class ReadOnlyList<out T>() : BaseCollection<T>(), List<T> {
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<T> = j1_2(this, 5) as Iterator<T>

    override fun subList(fromIndex: Int, toIndex: Int): List<T> = SubListView(this, fromIndex, toIndex)

    /**
     * Sizes are compared first, then elements pairwise with ==, so [1, 2] equals any other List
     * holding 1 then 2.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true;
        if (other !is List<*>) return false

        if (this.size != other.size) return false

        val thisIt = iterator()
        val otherIt = other.iterator()

        while(thisIt.hasNext()) {
            if (thisIt.next() != otherIt.next()) return false
        }
        return true
    }

    /**
     * Uses the List hash formula, e.g. [1, 2] gives (1*31 + 1)*31 + 2 = 994.
     */
    override fun hashCode(): Int {
        var hc = 1
        for(d in this) {
            hc = hc * 31 + (d?.hashCode() ?: 0)
        }
        return hc
    }

    /**
     * Returns the first matching position, or -1 when the list is empty or has no match.
     */
    override fun indexOf(element: @UnsafeVariance T): Int {
        var index = 0
        val it = iterator()
        while(it.hasNext()) {
            if (it.next() == element) return index
            index++
        }
        return -1
    }

    /**
     * Walks backwards from the end; after previous() returns a match, nextIndex() is that
     * element's index, so searching [a, b, a] for a gives 2.
     */
    override fun lastIndexOf(element: @UnsafeVariance T): Int {
        val it = listIterator(size)

        while(it.hasPrevious()) {
            if (it.previous() == element) return it.nextIndex()
        }
        return -1
    }

    override fun listIterator(): ListIterator<T> = ListItr(this, 0)

    override fun listIterator(index: Int): ListIterator<T> = ListItr(this, index)

    companion object {
        private const val maxArraySize = Int.MAX_VALUE - 8
    }
}
