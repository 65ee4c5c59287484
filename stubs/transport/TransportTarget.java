// Stand-in for datatransport TransportContext, which this build does not have: only what AppDataHolder's library branch uses.
package transport;

import transportconfig.PriorityLevel;

public final class TransportTarget {
    public final String backendName;
    public final byte[] extras;
    public final PriorityLevel priority;

    public TransportTarget(String backendName, byte[] extras, PriorityLevel priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
