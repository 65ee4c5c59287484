// Stand-in for google-http-client ArrayMap, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.api.client.util;

import java.util.LinkedHashMap;

public final class d_2 extends LinkedHashMap<Object, Object> {
    public static d_2 b() {
        return new d_2();
    }
}
