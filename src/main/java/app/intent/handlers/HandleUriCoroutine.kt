/*
 * Suspends while the owner's delegate receives the source URI through d.
 */
package app.intent.handlers

import android.net.Uri

public suspend fun IntentOwner.handleUriCoroutine(sourceUri: Uri?) {
    delegate.d(sourceUri)
}
