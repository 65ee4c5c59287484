// Stand-in for Play Billing log helper, which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {
    private zzb() {
    }

    public static void zzl(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
