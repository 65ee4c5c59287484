// Stand-in for google-http-client ArrayMap entry set, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.api.client.util;

import java.util.Iterator;
import java.util.Map;

public final class c_2 implements Iterable<Map.Entry<Object, Object>> {
    private final d_2 map;
    public final int kind;

    public c_2(d_2 map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public Iterator<Map.Entry<Object, Object>> iterator() {
        return map.entrySet().iterator();
    }
}
