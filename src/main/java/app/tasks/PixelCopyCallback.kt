/*
 * Adapts PixelCopy's finish callback by passing the stored target, the sa instance and the int
 * result code to sa.a.
 */
package app.tasks

import android.view.PixelCopy

import com.inmobi.media.sa

import kotlin.jvm.internal.s_2

class PixelCopyCallback(val target: s_2, val handler: sa) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(bitmap:Int) = sa.a(this.target, this.handler, bitmap)
}
