// Stand-in for androidx.privacysandbox.ads GetTopicsRequest (ads-adservices), the request type that
// SuspendTaskRunner passes on. No app logic.
package app.requests;

public class ServiceRequest {
}
