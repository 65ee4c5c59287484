// Stand-in for datatransport TransportFactory, which this build does not have: only what AppDataHolder's library branch uses.
package transport;

import java.util.Set;

import transportconfig.EncodingName;

public final class TransportFactory {
    // Supported encodings, the destination's context and the runtime sending for it.
    public final Set<EncodingName> first;
    public final TransportTarget second;
    public final TransportRuntimeHost third;

    public TransportFactory(Set<EncodingName> first, TransportTarget second, TransportRuntimeHost third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
