/*
 * Acts on the result of loading a rewarded ad. On failure it clears the stored ad and, when there
 * is a host flow, closes the host's waiting dialog and shows a message dialog instead. On success
 * it stores the ad and attaches a paid-event listener. When there is a host, it then closes the
 * waiting dialog and shows the ad at once. The full-screen callback and the reward listener share
 * one UpdateDialogs instance, and without a host the loaded ad is only stored.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.ads.UserEarnedRewardListener;

import com.braleria.weightwar.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Load callback for the rewarded ad. The loaded ad is kept in the static AppUtils.rewardedAd, so
 * every reader sees the same instance.
 */
public final class RewardedAdLoadHandler extends RewardedAdLoadCallback {
    /**
     * May be null; then neither outcome touches any dialog.
     */
    public final AdFlowCallback host;
    public final Context context;

    public RewardedAdLoadHandler(AdFlowCallback host, Context context) {
        super();
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Clearing the field means no earlier ad is kept once a load fails.
        AppUtils.rewardedAd = null;
        AdFlowCallback loadCallback = this.host;
        if (loadCallback != null) {
            loadCallback.dialog.dismiss();
            Context hostContext = loadCallback.context;
            CustomAlertDialog dialog = AppUtils.createDialogBuilder(hostContext);
            dialog.setTitle(R.string.ads_rmv);
            dialog.setMessage(R.string.ads_rmm);
            dialog.setPositiveButton(android.R.string.ok, null);
            // The host's context must be a FragmentActivity for this cast, since it supplies the
            // fragment manager.
            dialog.show(((FragmentActivity) hostContext).getSupportFragmentManager());
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        AppUtils.rewardedAd = rewardedAd;
        // Paid events go to an AdCallback built from this handler's own context, not the host's.
        AppUtils.rewardedAd.setOnPaidEventListener(new AdCallback(this.context, 3));
        AdFlowCallback callback = this.host;
        if (callback != null) {
            callback.dialog.dismiss();
            RewardedAd ad = AppUtils.rewardedAd;
            if (ad != null) {
                // Showing the ad needs the host's context to be an Activity.
                Activity activity = (Activity) callback.context;
                UpdateDialogs interstitialCallback = new UpdateDialogs();
                // One UpdateDialogs is shared, so the full-screen events and the reward event
                // reach the same object.
                ad.setFullScreenContentCallback(new InterstitialAdCallback(interstitialCallback));
                RewardedAd ad2 = AppUtils.rewardedAd;
                if (ad2 != null) {
                    RewardedAd rewarded = ad2;
                    rewarded.show(activity, new UserEarnedRewardListener(interstitialCallback, 20));
                }
            }
        }
    }
}
