package app.ui;

public enum BillingPeriod {
    MONTHLY,
    YEARLY;

    /**
     * Built once from values() when the enum class loads.
     */
    private static final l6.a_2 entries = new l6.b_2(BillingPeriod.values());

    public static l6.a_2 getEntries() {
        return entries;
    }
}
