/*
 * Callbacks for a tip dialog, where the constructor's argument order picks the kind: (Context,
 * SharedPreferences) gives kind 0 and (SharedPreferences, Context) gives kind 1. Both kinds
 * dismiss the dialog first. Kind 0 then starts BackgroundTask 0x16 on a new thread. Kind 1 stores
 * Other_TipDlg_Showed as true and opens help, which requires the context to be a FragmentActivity.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import app.tasks.BackgroundTask

/**
 * 새 Tip항목 다이얼로그 동작을 제공합니다.
 */
class TipDialogLambda private constructor(private val kind: Int, private val p: Context, private val prefs: SharedPreferences) : (Any?) -> Any? {
    constructor(p: Context, prefs: SharedPreferences) : this(0, p, prefs)
    constructor(prefs: SharedPreferences, p: Context) : this(1, p, prefs)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val dialog = p1 as CustomAlertDialog
                dialog.dismissNow()
                Thread(BackgroundTask(0x16, p, prefs)).start()
            }
            else -> {
                val dialog = p1 as CustomAlertDialog
                dialog.dismissNow()
                prefs.edit().putBoolean("Other_TipDlg_Showed", true).apply()
                AppUtils.openHelp(p as FragmentActivity)
            }
        }
        return Unit
    }
}
