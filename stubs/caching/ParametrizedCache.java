// Stand-in for kotlinx.serialization's ParametrizedCacheEntry (kotlinx-serialization-core). No app logic.
package caching;

import java.util.concurrent.ConcurrentHashMap;

public class ParametrizedCache {
    public final ConcurrentHashMap<Object, Object> cache = new ConcurrentHashMap<>();
}
