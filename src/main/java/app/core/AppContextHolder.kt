package app.core

import android.content.Context

// The application context, for code that runs before a fragment is attached.
object AppContextHolder {
    @JvmField
    var context: Context? = null
}
