// Stand-in for Play Billing payload, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

public final class zzgy {
    public final int code;
    public final boolean second;
    public final boolean flag;
    public final List<Object> items;

    zzgy(zzgw builder) {
        this.code = builder.code;
        this.second = builder.second;
        this.flag = builder.flag;
        this.items = new ArrayList<>(builder.items);
    }

    public static zzgw zzz() {
        return new zzgw();
    }
}
