package app.ui;

public abstract class ItemTypeMappings {
    /**
     * Indexed by ItemType ordinal and giving case numbers 1..6. Constants not listed map to 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[ItemType.values().length];
        // Each entry is guarded separately, so a constant missing at run time leaves its slot at 0
        // instead of failing class setup.
        try {
            mapping[ItemType.GROUP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ItemType.EXPANDER_GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ItemType.ITEM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ItemType.EXPANDER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ItemType.INFORMATION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
            mapping[ItemType.MESSAGE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        $EnumSwitchMapping$0 = mapping;
    }
}
