/*
 * Two targets, each carrying a lowercase code string that getCode returns; getEntries returns the
 * entry list built once from values().
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TargetType {
   APP("app"),
   SDK("sdk");

   private static final EnumEntries<TargetType> $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String code;

   TargetType(String code) {
      this.code = code;
   }

   public static EnumEntries<TargetType> getEntries() {
      return $ENTRIES;
   }

   public final String getCode() {
      return this.code;
   }
}
