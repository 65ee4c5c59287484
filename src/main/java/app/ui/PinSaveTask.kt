package app.ui

import android.os.Handler
import android.os.Looper
import app.prefs.PrefsHelper
import com.braleria.weightwar.ActivityWW
import crypto.AesCipher

/**
 * Stores the new PIN that was typed and confirmed on the password screen: "ispassword" is set and
 * the four digits go to "EncryptMainPass", encrypted with the screen's CRYPT_KEY. The screen is
 * then left on the main thread.
 */
class PinSaveTask(private val fragment: PasswordFragment) : Runnable {
    override fun run() {
        val pin = "${fragment.password1}${fragment.password2}${fragment.password3}${fragment.password4}"
        val encrypted = AesCipher(10).encrypt(PasswordFragment.CRYPT_KEY, pin)
        PrefsHelper.getPreferences(fragment.context).edit()
            .putBoolean("ispassword", true)
            .putString("EncryptMainPass", encrypted)
            .commit()
        Handler(Looper.getMainLooper()).post {
            (fragment.context as ActivityWW).supportFragmentManager.popBackStack()
        }
    }
}
