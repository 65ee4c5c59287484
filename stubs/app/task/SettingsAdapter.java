// Stand-in for the datatransport DefaultScheduler (transport-runtime): the fields its schedule lambda
// (TaskRunner kind 0) reads. No app logic.
package app.task;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class SettingsAdapter {
    public static final Logger LOGGER = Logger.getLogger("TransportRuntime");

    /** Stand-in for BackendRegistry: backends by name. */
    public static class Registry {
        public final Map<String, Object> backends = new HashMap<>();

        public Object lookup(String name) {
            return backends.get(name);
        }
    }

    public final Registry registry = new Registry();
    public Object guard;
}
