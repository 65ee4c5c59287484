/*
 * Returns the default shared preferences; a null context throws at the !! before the lookup.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

// The app's default shared preferences.
object PrefsHelper {
    @JvmStatic
    fun getPreferences(context: Context?): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context!!)
}
