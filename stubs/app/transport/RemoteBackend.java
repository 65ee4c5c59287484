// Stand-in for the datatransport TransportBackend of transport-runtime.
package app.transport;

import app.event.PendingEvent;

public interface RemoteBackend {
    PendingEvent decorate(PendingEvent event);
}
