/*
 * Handles ad and backup callbacks in one class, with the int kind choosing the behaviour in each
 * callback method. As a paid-event listener it logs revenue with the response info of whichever ad
 * sits in the shared static slot for that kind: native (1), interstitial (2) or rewarded (any
 * other). When a native ad loads, it stores the ad in NativeAdCache and attaches a new kind-1
 * instance as that ad's paid listener. As a Task continuation it starts a backup upload named by a
 * NamedTimestamp result. Kind 4 may first run a Drive folder lookup and chain a kind-5 instance,
 * which then takes the default branch.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.core.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdCallback implements NativeAd.OnNativeAdLoadedListener,
        OnPaidEventListener, Continuation {

    /**
     * Fixed per instance and tested by every callback: 1 and 2 pick the native and interstitial
     * slots in onPaidEvent, other values the rewarded slot; in then(), 4 has its own branch and
     * all other values share the default.
     */
    public final int kind;
    /**
     * Cast to Activity in onNativeAdLoaded, so an instance used as a native load listener must be
     * built with an Activity.
     */
    public final Context context;

    public AdCallback(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    /**
     * The response info comes from the ad in the static slot when the event fires, not from the ad
     * that raised it. If that slot has been cleared or replaced, the log gets null or the newer
     * ad's info.
     */
    @Override
    public void onPaidEvent(@NonNull AdValue adValue) {
        Context context;
        ResponseInfo rx;
        switch (kind) {
            case 1:
                NativeAd nativeAd = NativeAdCache.nativeAd;
                if (nativeAd != null) {
                    rx = nativeAd.getResponseInfo();
                } else {
                    rx = null;
                }
                context = this.context;
                AppUtils.logAdImpression(context, rx, "Native advanced", adValue);
                return;
            case 2:
                InterstitialAd interstitialAd = InterstitialAds.interstitialAd;
                if (interstitialAd != null) {
                    rx = interstitialAd.getResponseInfo();
                } else {
                    rx = null;
                }
                context = this.context;
                AppUtils.logAdImpression(context, rx, "Interstitial", adValue);
                return;
            default:
                RewardedAd rewardedAd = AppUtils.rewardedAd;
                if (rewardedAd != null) {
                    rx = rewardedAd.getResponseInfo();
                } else {
                    rx = null;
                }
                context = this.context;
                AppUtils.logAdImpression(context, rx, "Rewarded", adValue);
                return;
        }
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        Context context = this.context;
        // If the activity is gone, the new ad is destroyed and NativeAdCache is left untouched,
        // including its loading flag.
        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            nativeAd.destroy();
            return;
        }
        // Marks the cached ad as fresh and not yet shown; loadTime is wall-clock milliseconds when
        // the ad arrived.
        NativeAdCache.nativeAd = nativeAd;
        NativeAdCache.loading = false;
        NativeAdCache.shown = false;
        NativeAdCache.loadTime = System.currentTimeMillis();
        NativeAd loaded = NativeAdCache.nativeAd;
        if (loaded != null) {
            context = this.context;
            // Each loaded ad gets its own kind-1 listener holding the same context as this loader.
            loaded.setOnPaidEventListener(new AdCallback(context, 1));
        }
    }

    /**
     * Both branches return AppContextHolder.context, not a value taken from the task. getResult
     * rethrows if the task itself failed, so only a task that succeeded, including one that
     * completed with null, gets past the null checks.
     */
    @Override public Object then(Task task) {
        switch (kind) {
            default:
                // A failed folder lookup completes with null: nothing is uploaded.
                if (task.getResult() != null && ((NamedTimestamp) task.getResult()).title != null) {
                    String name = ((NamedTimestamp) task.getResult()).title;
                    CloudBackupManager.uploadBackup(context, name);
                }
                return AppContextHolder.context;
            case 4:
                Context context = this.context;
                NamedTimestamp res = (NamedTimestamp) task.getResult();
                // A failed lookup completes with null: nothing more is tried this time.
                if (res == null) {
                    return AppContextHolder.context;
                }
                // Without a title, kind 4 looks up the Drive folder on a new thread pool. It then
                // chains a kind-5 continuation, which takes the default branch and uploads only if
                // that lookup yields a title. If driveHolder is null, nothing happens.
                if (res.title != null) {
                    String res0 = ((NamedTimestamp) task.getResult()).title;
                    CloudBackupManager.uploadBackup(context, res0);
                } else {
                    DriveHolder drive = CloudBackupManager.driveHolder;
                    if (drive != null) {
                        // tcs is handed to DriveFolderTask, and the kind-5 continuation runs only
                        // once the task from this source completes.
                        TaskCompletionSource tcs = new TaskCompletionSource();
                        ExecutorService svc = Executors.newCachedThreadPool();
                        DriveFolderTask t = new DriveFolderTask(drive, tcs, svc, 1);
                        svc.execute(t);
                        Task task0 = tcs.getTask();
                        task0.continueWith(new AdCallback(context, 5));
                    }
                }
                return AppContextHolder.context;
        }
    }
}
