/*
 * Builds, once at class initialization, a table that maps each ListRowType ordinal to a case
 * number from 1 to 6 for use in switches. Each entry sits in its own try block, so a constant
 * missing at run time raises NoSuchFieldError only for that entry, which keeps 0, instead of
 * failing the whole table.
 */
package app.ui;

public abstract class ItemTypeMappings {
    /**
     * Indexed by ListRowType ordinal and giving case numbers 1..6. Constants not listed map to 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized from values(), so every current constant has a slot, defaulting to 0.
        int[] mapping = new int[ListRowType.values().length];
        try {
            mapping[ListRowType.GROUP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ListRowType.EXPANDER_GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ListRowType.ITEM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ListRowType.EXPANDER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ListRowType.INFORMATION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ListRowType.MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        $EnumSwitchMapping$0 = mapping;
    }
}
