// Stand-in for datatransport TransportRuntime, which this build does not have: only what AppDataHolder's library branch uses.
package transport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import destinations.LogDestination;
import transportconfig.EncodingName;
import transportconfig.PriorityLevel;

public final class TransportRuntimeHost {
    private static volatile TransportRuntimeHost instance;

    public final Context context;
    // Events handed to this runtime, in order; nothing leaves the device.
    public final List<Object> sent = new ArrayList<>();

    private TransportRuntimeHost(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (TransportRuntimeHost.class) {
                if (instance == null) {
                    instance = new TransportRuntimeHost(context == null ? null : context.getApplicationContext());
                }
            }
        }
    }

    public static TransportRuntimeHost getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    /**
     * Always offers only the proto encoding and null extras, while the library takes both from the
     * destination.
     */
    public TransportFactory newFactory(LogDestination destination) {
        return new TransportFactory(Collections.singleton(new EncodingName("proto")),
                new TransportTarget(destination.name, null, PriorityLevel.DEFAULT), this);
    }

    /**
     * Ignores target and encoding, while the library schedules delivery.
     */
    public synchronized void send(TransportTarget target, EncodingName encoding, Object event) {
        sent.add(event);
    }
}
