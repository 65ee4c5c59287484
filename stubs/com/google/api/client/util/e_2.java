// Stand-in for google-http-client ArrayValueMap.ArrayValue, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.api.client.util;

import java.util.ArrayList;

public final class e_2 {
    // Element type and the values collected so far.
    public final Class a;
    public final ArrayList<Object> b = new ArrayList<>();

    public e_2(Class type) {
        this.a = type;
    }
}
