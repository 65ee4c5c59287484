package app.shared.common

import android.util.SparseArray

/**
 * Rewarded-ad slots: the loader that serves a slot, and the request waiting for that slot's
 * reward.
 */
object AdRegistry {
    @JvmField
    val loaders = SparseArray<Any>()

    @JvmField
    val requests = SparseArray<AdRequest2>()
}
