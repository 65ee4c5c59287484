// Stand-in for kotlinx.serialization's CacheEntry (kotlinx-serialization-core). No app logic.
package caching;

import serialization.KSerializer;

public class CacheEntry {
    public final KSerializer value;

    public CacheEntry(KSerializer value) {
        this.value = value;
    }
}
