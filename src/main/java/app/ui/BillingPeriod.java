/*
 * Lists the two billing periods and exposes them as a Kotlin EnumEntries list built once from
 * values().
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BillingPeriod {
    MONTHLY,
    YEARLY;

    private static final EnumEntries<BillingPeriod> entries = EnumEntriesKt.enumEntries(BillingPeriod.values());

    public static EnumEntries<BillingPeriod> getEntries() {
        return entries;
    }
}
