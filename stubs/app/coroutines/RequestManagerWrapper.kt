// Stand-in for androidx.privacysandbox.ads TopicsManagerFutures' implementation (ads-adservices-java):
// the holder of the topics manager whose suspend call SuspendTaskRunner makes. No app logic.
package app.coroutines

import app.requests.ServiceRequest

class RequestManagerWrapper(@JvmField val manager: Manager) {
    interface Manager {
        suspend fun submit(request: ServiceRequest): Any?
    }
}
