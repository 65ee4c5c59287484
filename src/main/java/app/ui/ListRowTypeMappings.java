/*
 * Each assignment has its own catch of NoSuchFieldError, so a missing constant leaves its slot at
 * 0 without stopping the rest. For example, GROUP has ordinal 0 and maps to 5, while ITEM has
 * ordinal 1 and maps to 1.
 */
package app.ui;

// Maps ListRowType ordinals to the branch numbers used when switching over row types.
public abstract class ListRowTypeMappings {
   public static final int[] $EnumSwitchMapping$0;

   static {
      int[] mapping = new int[ListRowType.values().length];
      try {
         mapping[ListRowType.ITEM.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ListRowType.EXPANDER.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ListRowType.INFORMATION.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ListRowType.MESSAGE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ListRowType.GROUP.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ListRowType.EXPANDER_GROUP.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
