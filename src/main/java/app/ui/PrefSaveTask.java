/*
 * Saves one integer setting for SettingsFragment and then asks the fragment to refresh. The type
 * chosen at construction picks the key: 0 saves format_date_style, 1 saves ww_theme, and any other
 * value saves weight_unit. The save runs on the thread that calls run(). Only the RefreshRunnable,
 * with code 5, 8 or 9, is posted to the main looper.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PrefSaveTask implements Runnable {
    public final int settings;
    public final SettingsFragment thisObj;
    public final int value;

    public PrefSaveTask(SettingsFragment fragment, int value, int type) {
        this.settings = type;
        this.thisObj = fragment;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.settings) {
            case 0:
                Handler handler = new Handler(Looper.getMainLooper());
                Context context = this.thisObj.hostContext;
                AppUtils.savePreferences(context, new ListItem("format_date_style", String.valueOf(this.value)));
                handler.post(new RefreshRunnable(this.thisObj, 5));
                return;
            case 1:
                Handler handler2 = new Handler(Looper.getMainLooper());
                Context context2 = this.thisObj.hostContext;
                AppUtils.savePreferences(context2, new ListItem("ww_theme", String.valueOf(this.value)));
                // themeIndex is written from this thread before the refresh is posted.
                this.thisObj.themeIndex = this.value;
                handler2.post(new RefreshRunnable(this.thisObj, 8));
                return;
            default:
                Handler handler3 = new Handler(Looper.getMainLooper());
                Context context3 = this.thisObj.hostContext;
                // The stored value is one higher than the value passed in, so 0 is saved as "1".
                AppUtils.savePreferences(context3, new ListItem("weight_unit", String.valueOf(this.value + 1)));
                handler3.post(new RefreshRunnable(this.thisObj, 9));
                return;
        }
    }
}
