/*
 * A Runnable whose two constructors fix the action and fill the same slots. Action 0 forwards an
 * OmidConfig, an s9 and two ints to da.a. Action 1 saves a time setting for a SettingsFragment,
 * then refreshes the fragment on the main thread.
 */
package app.tasks

import android.os.Handler
import android.os.Looper

import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.da
import com.inmobi.media.s9

import java.util.Locale

import app.ui.AppUtils
import app.ui.ListItem
import app.ui.RefreshRunnable
import app.ui.SettingsFragment
import app.ui.DelayedRunnable

class DelayedTask : Runnable {
    /**
     * pos and param3 carry the two ints in both modes; in the settings mode they are hour and
     * minute.
     */
    val pos: Int
    val param: Any?
    val param2: Any?
    val param3: Int

    val action: Int

    constructor(
        omidConfig: AdConfig.OmidConfig?,
        first: Int,
        listener: s9?,
        second: Int
    ) {
        this.action = 0
        this.pos = first
        this.param = omidConfig
        this.param2 = listener
        this.param3 = second

    }

    constructor(settingsFragment: SettingsFragment, key: String?, hour: Int, minute: Int) {
        this.action = 1
        this.pos = hour
        this.param = settingsFragment
        this.param2 = key
        this.param3 = minute
    }

    override fun run() {
        when (this.action) {
            0 -> da.a(param as AdConfig.OmidConfig?, pos, param2 as s9?, param3)
            else -> {
                val settingsFragment = param as SettingsFragment
                val applicationContext = settingsFragment.attachedContext
                // The time is saved as zero-padded HH:mm with Locale.US, e.g. hour 7 and minute 5
                // become "07:05", the same form as the "07:00" restore default.
                AppUtils.savePreferences(
                    applicationContext, ListItem(
                        param2 as String?,
                        String.format(
                            Locale.US,
                            "%02d:%02d",
                            pos,
                            param3
                        )
                    )
                )

                val callBack = RefreshRunnable(settingsFragment, 11)
                // RefreshRunnable mode 11 runs inline on the main thread, or is posted there
                // otherwise.
                Looper.getMainLooper().let { if (it == Looper.myLooper()) callBack.run() else Handler(it).post(DelayedRunnable(callBack, 0)) }
            }
        }
    }
}
