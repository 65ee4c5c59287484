// Stand-in for datatransport TransportImpl (R8 name), which this build does not have: only what AppDataHolder's library branch uses.
package androidx.appcompat.widget;

import transport.TransportRuntimeHost;
import transport.TransportTarget;
import transportconfig.EncodingName;

public final class w2 {
    public final TransportTarget target;
    public final EncodingName encoding;
    public final TransportRuntimeHost runtime;

    public w2(TransportTarget target, EncodingName encoding, TransportRuntimeHost runtime) {
        this.target = target;
        this.encoding = encoding;
        this.runtime = runtime;
    }

    public void send(Object event) {
        runtime.send(target, encoding, event);
    }
}
