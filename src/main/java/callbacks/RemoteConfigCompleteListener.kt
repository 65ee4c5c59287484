/*
 * All six keys are copied through one shared editor, and apply commits them together before the
 * callback runs. The callback gets task.isSuccessful, so it is also called when the fetch failed,
 * after the copy has already run.
 */
package callbacks

import app.prefs.PrefsHelper
import android.content.Context
import app.ui.ActivityStateUpdater
import app.ui.RemoteConfigPrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

// Stores the fetched Remote Config values as fbconfig_ preferences, then reports whether the fetch succeeded.
class RemoteConfigCompleteListener(
    private val context: Context,
    private val config: FirebaseRemoteConfig,
    private val onComplete: ActivityStateUpdater,
) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        val editor = PrefsHelper.getPreferences(context).edit()
        for (key in arrayOf("and_ad_full_action", "and_ad_full_fcmin", "and_ad_mediator_line", "and_promo_review", "and_promo_subs", "and_version_latest")) {
            RemoteConfigPrefs.copyConfigToPrefs(config, editor, key)
        }
        editor.apply()
        onComplete(task.isSuccessful)
    }
}
