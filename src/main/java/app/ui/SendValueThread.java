/*
 * Thread that stores one chosen integer preference and then reloads chart data, with one UI update
 * posted to the main thread before the work and one after. It takes value[index] from one of three
 * arrays according to mode, saves it as a string under tag, and then refreshes WeightChartData.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

public final class SendValueThread extends Thread {
    public final int[] firstValues;
    public final int index;
    public final String tag;
    public final SettingsFragment profile;
    public final LoadingView callback;
    public final int mode;
    public final int[] secondValues;
    public final int[] thirdValues;

    public SendValueThread(int mode, int[] firstValues, int index, int[] secondValues, int[] thirdValues, SettingsFragment profile, String tag, LoadingView callback) {
        this.mode = mode;
        this.firstValues = firstValues;
        this.index = index;
        this.secondValues = secondValues;
        this.thirdValues = thirdValues;
        this.profile = profile;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A main-looper Handler lets this worker thread run ActionRunnable steps 2 and 3 on the UI
        // thread, before and after the save.
        Handler h = new Handler(Looper.getMainLooper());
        // The mode picks which array supplies the value; unknown modes store 0
        int value = 0;
        switch (mode) {
            case 0:
                // index must be in range for whichever array the mode selects.
                value = firstValues[index];
                break;
            case 1:
                value = secondValues[index];
                break;
            case 2:
                value = thirdValues[index];
        }
        h.post(new ActionRunnable(2, callback, profile));
        AppUtils.savePreferences(profile.attachedContext, new ListItem(tag, String.valueOf(value)));
        boolean initialized = WeightChartData.loaded;
        WeightChartData.refresh(profile.attachedContext, false);
        h.post(new ActionRunnable(3, callback, profile));
    }
}
