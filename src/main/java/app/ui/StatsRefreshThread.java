/*
 * Background thread that saves a weekly stats period and reloads the chart data. It posts
 * ActionRunnable 4 to the main thread before the work and 5 after it. Posting does not wait, so 4
 * may run while the save is still in progress. The stored value is period plus 10 as a string: 2
 * is saved as "12".
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class StatsRefreshThread extends Thread {
    public final int period;
    public final LoadingView pd;
    public final SettingsFragment fragment;

    public StatsRefreshThread(int period, LoadingView pd, SettingsFragment fragment) {
        this.fragment = fragment;
        this.period = period;
        this.pd = pd;
    }

    @Override
    public void run() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActionRunnable(4, pd, fragment));
        SettingsFragment fragment = this.fragment;
        AppUtils.savePreferences(fragment.attachedContext,
                new ListItem("stats_week_period", String.valueOf(period + 10)));
        boolean loaded = WeightChartData.loaded;
        SettingsFragment fragment2 = this.fragment;
        WeightChartData.refresh(fragment2.attachedContext, false);
        handler.post(new ActionRunnable(5, pd, fragment));
    }
}
