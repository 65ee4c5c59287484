/*
 * Lists the six kinds of list row; getEntries returns the EnumEntries list built once from
 * values().
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListRowType {
	GROUP,
	ITEM,
	EXPANDER_GROUP,
	EXPANDER,
	INFORMATION,
	MESSAGE;

	public static EnumEntries<ListRowType> getEntries() {
		return $ENTRIES;
	}

	private static final EnumEntries<ListRowType> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
