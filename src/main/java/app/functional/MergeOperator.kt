package app.functional

import kotlinx.coroutines.ThreadContextElement

enum class MergeOperator: (Any?, Any?) -> Any? {
    COUNTER {
        // Only ThreadContextElement values count; a non-Int a counts as 1, so null gives 2.
        override fun invoke(a: Any?, b: Any?): Any? = if (b is ThreadContextElement<*>) (a as? Int ?: 1).run { if (this == 0) b else this + 1 } else a
    },
    FIRST {
        override fun invoke(a: Any?, b: Any?): Any? = (a as ThreadContextElement<*>?) ?: (if (b is ThreadContextElement<*>) b else null)
    },
    UNCHANGED {
        override fun invoke(a: Any?, b: Any?): Any? = a
    },
}
