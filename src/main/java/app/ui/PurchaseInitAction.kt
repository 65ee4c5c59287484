package app.ui

import android.content.Context
import android.view.ViewGroup
import app.prefs.PrefsHelper

class PurchaseInitAction(val _purch_key: Context?, val _purch_val: ViewGroup?, val _item_center: String, val _purch_time: ListApplier): Function2<CustomAlertDialog, Int, Unit> {

    override fun invoke(p: CustomAlertDialog, tag: Int) {
        // A null context does nothing. tag is ignored. Prefs are set up before the thread starts.
        _purch_key?.let { ctx ->
            PrefsHelper.getPreferences(ctx.applicationContext)
            Thread(TagManagerLoadTask(ctx, _item_center, true, _purch_val, _purch_time)).start()
        }
    }

}
