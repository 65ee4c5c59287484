/*
 * Runnable that carries out one of several deferred UI steps, picked by an action code, around a
 * loading view and ads. Codes 0 and 2 dismiss the loading view and then load offerings or show an
 * interstitial. Code 1 shows the view through the activity's fragment manager. Any other code
 * dismisses it and may then open a fullscreen ad activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.braleria.weightwar.AdUtilFullscreenActivity;

import app.prefs.PrefsHelper;

public final class DelayedActionRunnable implements Runnable {
    public final int action;
    public final LoadingView callback;
    public final Context ctx;

    public DelayedActionRunnable(LoadingView callback, Context ctx, int action) {
        this.action = action;
        this.callback = callback;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                callback.dismiss();
                AppUtils.loadOfferings(ctx);
                break;
            case 1:
                // Code 1 needs ctx to be a FragmentActivity.
                FragmentManager fm = ((FragmentActivity) ctx).getSupportFragmentManager();
                callback.show(fm);
                break;
            case 2:
                callback.dismiss();
                InterstitialAds.showAd(ctx);
                break;
            default:
                callback.dismiss();
                if (PremiumManager.instance.subscribed) break;
                String lastAdKey = NativeAdCache.lastAdTimeKey;
                if (lastAdKey == null || lastAdKey.length() == 0) break;
                // Show the fullscreen ad only once the stored time of the last one is old enough
                long interval = Math.max(3L, NativeAdCache.minIntervalMinutes);
                SharedPreferences prefs = PrefsHelper.getPreferences(ctx.getApplicationContext());
                boolean expired = AppUtils.isExpired(AppUtils.parseLongOrZero(AppUtils.readString(NativeAdCache.lastAdTimeKey, prefs, "")), interval);
                if (!expired || !NativeAdCache.canShowAd()) break;
                Intent intent = new Intent(ctx, AdUtilFullscreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                String currentKey = NativeAdCache.lastAdTimeKey;
                // The current time in milliseconds is stored before launching, so the next check
                // measures from now. This also happens when the activity is not started.
                if (currentKey != null && currentKey.length() != 0)
                    PrefsHelper.getPreferences(ctx.getApplicationContext()).edit().putString(NativeAdCache.lastAdTimeKey, String.valueOf(System.currentTimeMillis())).apply();
                // Only the first pass starts the activity. Later passes clear the cached native ad
                // instead.
                if (!NativeAdCache.shown) {
                    ctx.startActivity(intent);
                    NativeAdCache.shown = true;
                } else NativeAdCache.nativeAd = null;
        }
    }
}
