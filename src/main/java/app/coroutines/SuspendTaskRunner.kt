/*
 * Submits the stored request through holder.manager whenever the suspending run is called.
 */
package app.coroutines

import app.requests.ServiceRequest

class SuspendTaskRunner(private val holder: RequestManagerWrapper, private val request: ServiceRequest) {
    suspend fun run() = holder.manager.submit(request)
}
