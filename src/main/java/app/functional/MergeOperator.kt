package app.functional

import app.concurrent.TrackedElement

enum class MergeOperator: (Any?, Any?) -> Any? {
    COUNTER {
        // Only TrackedElement values count; a non-Int a counts as 1, so null gives 2.
        override fun invoke(a: Any?, b: Any?): Any? = if (b is TrackedElement) (a as? Int ?: 1).run { if (this == 0) b else this + 1 } else a
    },
    FIRST {
        override fun invoke(a: Any?, b: Any?): Any? = (a as TrackedElement?) ?: (if (b is TrackedElement) b else null)
    },
    UNCHANGED {
        override fun invoke(a: Any?, b: Any?): Any? = a
    },
}
