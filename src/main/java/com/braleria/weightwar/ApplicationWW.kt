/*
 * Runs process-wide startup. attachBaseContext installs MultiDex. onCreate then publishes the
 * application context, gives each secondary process its own WebView data directory suffix,
 * restores the premium flags from a preference and configures Purchases. Both AesCipher calls
 * decrypt a stored string at runtime. The first result is used as the preference key, and the
 * second is passed to the Purchases configuration builder.
 */
package com.braleria.weightwar

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Base64
import android.webkit.WebView

import androidx.multidex.MultiDex

import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration

import crypto.AesCipher

import app.prefs.PrefsHelper

import java.nio.charset.StandardCharsets

import app.core.AppContextHolder
import app.ui.PremiumManager

@SuppressLint("NewApi")
class ApplicationWW : Application() {

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install does nothing on a VM that loads secondary dex files itself.
        try {
            // A RuntimeException from reading applicationInfo becomes null and skips
            // MultiDex.install. Any other exception from the block is rethrown as a
            // RuntimeException that carries its message.
            val appInfo = try {
                applicationInfo
            } catch (_: RuntimeException) {
                null
            }

            appInfo?.let {
                MultiDex.install(this)
            }
        } catch (e: Exception) {
            throw RuntimeException("MultiDex installation failed (${e.message}).")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first, so code reached later in startup can read the context from
        // AppContextHolder.
        AppContextHolder.context = applicationContext

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (packageName != processName) { // Secondary processes use their own WebView data directory
                // On API 28 and above, this call must come before any WebView is created in the
                // process.
                WebView.setDataDirectorySuffix(processName)
            }
        }

        // region : AppConfig info

        // region : premium state

        with(PremiumManager.instance) {
            val flag = AesCipher(10).decrypt(null, "EoJEiaLC0fgzmkpH3VaIrg==")
            val d = 1
            val preference = PrefsHelper.getPreferences(applicationContext)
            val storedValue = (try {
                preference.getString(flag, "")
            } catch(_: Exception) {
                ""
            } ) ?: ""
            // adsRemoved is true only when the stored value Base64-decodes to the text "1" (d = 1
            // printed in base 10). A preference read that throws counts as no value. premium and
            // subscribed then copy adsRemoved, so all three flags agree after startup.
            this.adsRemoved = String(
                Base64.decode(storedValue, Base64.DEFAULT),
                StandardCharsets.UTF_8
            ) == d.toString(10)
            this.premium = this.adsRemoved
            this.subscribed = this.adsRemoved
        }

        // endregion

        // revenue cat : configuration

        Purchases.configure(PurchasesConfiguration.Builder(
            this, AesCipher(10).decrypt(
                null, "BLIkKmu7QUMT+As2Yws5RcgbXpFQ1tESu9skny+PXRd1C9/d2ZPeVugj4d+RKe3k")
        ).build())

        // endregion
    }

    companion object {
        const val INITIAL_VALUE: Int = 0
    }
}
