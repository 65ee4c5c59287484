/*
 * Holds the reminder channel's id and builds and configures that channel; both builders need
 * Android 8, so callers check the API level first.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The reminder notification's channel "notiData" (Android 8 and later).
 */
object ChannelHelper {
    const val CHANNEL_ID = "notiData"

    /**
     * Has an empty body, so calling it has no effect.
     */
    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(name: String): NotificationChannel =
        NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun configure(channel: NotificationChannel) {
        channel.enableVibration(true)
    }
}
