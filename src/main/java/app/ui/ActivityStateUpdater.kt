/*
 * Handles a Boolean-result callback for an ActivityWW and picks its behaviour by kind. Kind 0 sets
 * the activity's tip, remote-config and refresh flags, marks the config as fetched, and records a
 * first-launch timestamp once. Any other kind only marks the config as fetched.
 */
package app.ui

import com.braleria.weightwar.ActivityWW
import com.braleria.weightwar.ApplicationWW
import functions.Callback
import kotlin.jvm.internal.Lambda
import app.prefs.PrefsHelper

class ActivityStateUpdater(
    @JvmField val owner: ActivityWW,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Callback {

    override fun invoke(o: Any?): Any? {
        val activity = owner
        when (kind) {
            0 -> {
                // The cast only checks the argument's type. Its value is not used, and a
                // non-Boolean argument throws ClassCastException.
                o as Boolean
                activity.tipDialogPending = true
                activity.useRemoteConfigFirst = false
                activity.pendingRefresh = false
                activity.configFetched = true

                val defaultFlag = ApplicationWW.INITIAL_VALUE
                val prefs = PrefsHelper.getPreferences(activity.applicationContext)
                val curTime = System.currentTimeMillis()
                val prevTime = try {
                    prefs?.getString("App_Execute_First", "") ?: ""
                } catch (e: Exception) {
                    ""
                }
                // A missing, empty or non-numeric stored value, or a failed read, all become 0.
                // For example, a stored "12345" is kept, while "" or "abc" leads to a fresh write.
                val prevTimeMillis = prevTime.toLongOrNull() ?: 0L
                // Remember the time of the first launch
                if (prevTimeMillis == 0L) {
                    // The time is stored as a base-10 string, which is the form the read above
                    // parses back. Later calls find a non-zero value and leave it unchanged.
                    prefs!!.edit().putString("App_Execute_First", curTime.toString(10)).apply()
                }
            }
            else -> {
                o as Boolean
                activity.configFetched = true
            }
        }
        return Unit
    }
}
