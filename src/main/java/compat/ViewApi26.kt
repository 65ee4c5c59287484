package compat

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

// API 26 calls kept apart so older devices never load them.
@RequiresApi(Build.VERSION_CODES.O)
object ViewApi26 {
    @JvmStatic
    fun prepare(view: View) {
        // The dialog's own inputs are not offered to autofill.
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }
}
