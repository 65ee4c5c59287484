// Stand-in for Play Billing log details builder, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

public final class zzhd {
    boolean value;

    public zzhd zzi(boolean value) {
        this.value = value;
        return this;
    }
}
