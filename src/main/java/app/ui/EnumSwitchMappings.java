/*
 * Builds tables that map enum ordinals to small case numbers, for switch statements over
 * BillingPeriod and Period.Unit. The tables are filled once, in the static initializer. A constant
 * that is not listed keeps the value 0, which a switch treats as no match.
 */
package app.ui;

import com.revenuecat.purchases.models.Period;

public abstract class EnumSwitchMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] periodMapping = new int[BillingPeriod.values().length];
        try {
            // Each assignment catches NoSuchFieldError, so a constant missing at run time leaves
            // its slot at 0 instead of failing class initialization.
            periodMapping[BillingPeriod.MONTHLY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            periodMapping[BillingPeriod.YEARLY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = periodMapping;
        // Units map from DAY as 1 through to UNKNOWN as 5, in the order assigned below.
        int[] unitMapping = new int[Period.Unit.values().length];
        try {
            unitMapping[Period.Unit.DAY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            unitMapping[Period.Unit.WEEK.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            unitMapping[Period.Unit.MONTH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            unitMapping[Period.Unit.YEAR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            unitMapping[Period.Unit.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$1 = unitMapping;
    }
}
