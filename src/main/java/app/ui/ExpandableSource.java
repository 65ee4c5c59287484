/*
 * Joins OnItemMoveListener and GroupProvider into one type, with no members of its own.
 */
package app.ui;

public interface ExpandableSource extends OnItemMoveListener, GroupProvider {
}
