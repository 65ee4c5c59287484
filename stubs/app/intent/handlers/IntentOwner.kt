// Stand-in for androidx.privacysandbox.ads MeasurementManagerFutures' implementation
// (ads-adservices-java): the holder of the measurement manager whose suspend calls the
// intent handlers make (b = getMeasurementApiStatus, c = registerSource, d = registerTrigger).
package app.intent.handlers

import android.net.Uri
import android.view.InputEvent

class IntentOwner(@JvmField val delegate: Delegate) {
    interface Delegate {
        suspend fun b(): Any?
        suspend fun c(sourceUri: Uri?, event: InputEvent?)
        suspend fun d(sourceUri: Uri?)
    }
}
