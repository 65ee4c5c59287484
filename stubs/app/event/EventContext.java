// Stand-in for the datatransport TransportContext (com.google.android.datatransport:transport-runtime),
// under the name the merged classes' library branches use. No app logic.
package app.event;

public class EventContext {
    public String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }

    public String getBackendName() {
        return backendName;
    }
}
