// Stand-in for Play Billing log entry builder, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

public final class zzhk {
    zzhb clientInfo;
    zzgh event;
    zzgl detail;
    zzgy payload;
    zzhd details;

    public zzhk zzl(zzhb clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public zzhk zzi(zzgh event) {
        this.event = event;
        return this;
    }

    public zzhk zzj(zzgl detail) {
        this.detail = detail;
        return this;
    }

    public zzhk zzk(zzgy payload) {
        this.payload = payload;
        return this;
    }

    public zzhk zzm(zzhd details) {
        this.details = details;
        return this;
    }

    public zzhl zzc() {
        return new zzhl(this);
    }
}
