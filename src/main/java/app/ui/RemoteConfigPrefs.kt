package app.ui

import android.content.SharedPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigPrefs {
    @JvmStatic
    fun copyConfigToPrefs(config: FirebaseRemoteConfig, editor: SharedPreferences.Editor, key: String) {
        val v = config.getString(key).trim()
        val myKey = "fbconfig_" + key

        // A literal "null" deletes the stored key. An empty value leaves any existing stored value
        // unchanged.
        if (v == "null") {
            editor.remove(myKey)
        } else {
            if (!v.isEmpty()) editor.putString(myKey, v)
        }
    }
}
