package app.ui;

import android.view.View;

/**
 * Makes the view that floats under the finger while a row of a CSVReorderListView is dragged, and
 * releases it after the drop.
 */
public interface ReorderHandler {
    View onCreateFloatView(int position);

    void onDestroyFloatView(View floatView);
}
