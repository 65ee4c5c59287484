/*
 * Callback reporting that an item moved from one index to another.
 */
package app.ui;

public interface OnItemMoveListener {
    void onMove(int fromIndex, int toIndex);
}
