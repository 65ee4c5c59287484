// Stand-in for Play Billing log details, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

public final class zzhe {
    private zzhe() {
    }

    public static zzhd zzz() {
        return new zzhd();
    }
}
