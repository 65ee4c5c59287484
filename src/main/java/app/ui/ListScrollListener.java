/*
 * Endless-scroll listener for two list screens. When the last row is on screen it asks the
 * fragment for more rows: mode 0 treats the fragment as a DietInputFragment, and any other mode as
 * a WeightInputFragment. Each fragment's loading flag stops a second request while one is in
 * progress.
 */
package app.ui;

import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

public final class ListScrollListener implements AbsListView.OnScrollListener {

    public final int mode;
    public final Fragment fragment;

    public ListScrollListener(int mode, Fragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    private final void scrollStart(AbsListView view, int data) {

    }

    private final void scrollEnd(AbsListView view, int data) {

    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (mode) {
            case 0:
                // first + visible == total means the last row is showing; rows 20–29 of 30 give 20
                // + 10 = 30. An empty list also matches (0 + 0 == 0) and requests a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The mode must match the fragment's actual type, or the cast throws
                    // ClassCastException.
                    DietInputFragment dietFragment = (DietInputFragment) fragment;
                    if (!dietFragment.isLoading) {
                        dietFragment.loadNextPage();
                    }
                }
                break;
            default:
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    WeightInputFragment weightFragment = (WeightInputFragment) fragment;
                    if (!weightFragment.loading) {
                        weightFragment.loadMoreEntries();
                    }
                }
                break;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (mode) {
        }
    }
}
