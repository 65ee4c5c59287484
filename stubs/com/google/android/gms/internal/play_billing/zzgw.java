// Stand-in for Play Billing payload builder, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.List;

public final class zzgw {
    int code;
    boolean second;
    boolean flag;
    final List<Object> items = new ArrayList<>();

    public zzgw zzn(int code) {
        this.code = code;
        return this;
    }

    public zzgw zzm(boolean value) {
        this.second = value;
        return this;
    }

    public zzgw zzl(boolean value) {
        this.flag = value;
        return this;
    }

    public zzgw zzi(List items) {
        this.items.addAll(items);
        return this;
    }

    public zzgy zzc() {
        return new zzgy(this);
    }
}
