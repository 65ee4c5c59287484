/*
 * Copies Firebase Remote Config string values into shared preferences under the "fbconfig_" prefix
 * and reads them back with a default.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PrefsHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigPrefs {
    @JvmStatic
    fun copyConfigToPrefs(config: FirebaseRemoteConfig, editor: SharedPreferences.Editor, key: String) {
        // The value is trimmed first. The literal text "null" deletes the stored key, an empty
        // value keeps whatever was stored before, and any other value overwrites it. The caller
        // must apply or commit the editor.
        val v = config.getString(key).trim()
        val myKey = "fbconfig_" + key

        if (v == "null") {
            editor.remove(myKey)
        } else {
            if (!v.isEmpty()) editor.putString(myKey, v)
        }
    }

    /**
     * The remote value stored by copyConfigToPrefs, or [defaultValue] when none is stored.
     */
    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String =
        PrefsHelper.getPreferences(context).getString("fbconfig_" + key, defaultValue) ?: defaultValue
}
