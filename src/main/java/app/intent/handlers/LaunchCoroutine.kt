/*
 * Suspends until the owner's delegate returns a result from b, which is passed back unchanged.
 */
package app.intent.handlers

public suspend fun IntentOwner.launchCoroutine(): Any? {
    return delegate.b()
}
