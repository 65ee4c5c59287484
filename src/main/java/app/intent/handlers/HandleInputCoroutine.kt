/*
 * Suspends while the owner's delegate receives the source URI and input event through c.
 */
package app.intent.handlers

import android.net.Uri
import android.view.InputEvent

public suspend fun IntentOwner.handleInputCoroutine(sourceUri: Uri?, event: InputEvent?) {
    delegate.c(sourceUri, event)
}
