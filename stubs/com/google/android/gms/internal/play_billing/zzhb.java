// Stand-in for Play Billing billing client info (zzhb), which this build does not have: only what AppDataHolder's library branch uses.
package com.google.android.gms.internal.play_billing;

public final class zzhb {
}
