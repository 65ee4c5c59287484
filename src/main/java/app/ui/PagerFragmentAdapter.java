/*
 * Supplies ViewPager2 with five pages taken from the owning ContentFragment. Positions 0 to 3 map
 * to the weight, diet, stats and chart tabs, and every other position maps to the analysis tab.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class PagerFragmentAdapter extends FragmentStateAdapter {
    public final ContentFragment owner;

    public PagerFragmentAdapter(ContentFragment contentFragment, Fragment fragment) {
        super(fragment);
        owner = contentFragment;
    }

    @Override
    public final int getItemCount() {
        // Must agree with createFragment, where position 4 reaches the default branch.
        return 5;
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return owner.getWeightTab();
            case 1:
                return owner.getDietTab();
            case 2:
                return owner.getStatsTab();
            case 3:
                return owner.getChartTab();
            default:
                return owner.getAnalysisTab();
        }
    }

}
