package unnamed

import android.graphics.drawable.Drawable
import java.net.URL
import java.util.concurrent.Callable

/**
 * Downloads one image of a MoPub static native ad (mode 0: the banner icon, 1: an interstitial
 * image) and decodes it; null when there is no URL.
 */
class ImageFetchTask(val mode: Int, val url: URL?) : Callable<Drawable?> {
    override fun call(): Drawable? {
        val u = url ?: return null
        return u.openStream().use { Drawable.createFromStream(it, null) }
    }
}
