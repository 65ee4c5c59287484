/*
 * Routes a drag-reorder move by kind. Kind 0 passes both positions to a stored two-argument
 * function. Any other kind moves a TimedMessage inside a ReorderListAdapter.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

public final class MoveCallbackAdapter implements OnItemMoveListener {
    public final int kind;
    public final Object target;

    public MoveCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMove(int from, int to) {
        switch (kind) {
            case 0 -> ((Function2<Integer, Integer, ?>) target).invoke(from, to);
            default -> {
                ReorderListAdapter adapter = ((ReorderListAdapter) target);
                TimedMessage item = (TimedMessage) adapter.getItem(from);
                // Removing before inserting lets `to` index the list without the moved item, so
                // the item ends up exactly at position `to`.
                adapter.remove(item);
                adapter.insert(item, to);
            }
        }
    }

}
