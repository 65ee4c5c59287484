// Stand-in for Play Billing log entry, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

public final class zzhl {
    public final zzhb clientInfo;
    public final zzgh event;
    public final zzgl detail;
    public final zzgy payload;

    zzhl(zzhk builder) {
        this.clientInfo = builder.clientInfo;
        this.event = builder.event;
        this.detail = builder.detail;
        this.payload = builder.payload;
    }

    public static zzhk zzz() {
        return new zzhk();
    }
}
