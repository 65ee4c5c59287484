/*
 * Ties interstitial-ad events to a loading dialog. onShow shows the dialog, and onHide closes it
 * and asks InterstitialAds to show the loaded ad. onRefresh closes it, stores the current time
 * under InterstitialAds.prefKey as the last show, and continues the app flow.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.prefs.PrefsHelper;

public final class AdFlowCallback implements ScreenListener {
    public final LoadingView dialog;
    public final Context context;

    public AdFlowCallback(Context context, LoadingView dialog) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onShow() {
        // The context must be a FragmentActivity; anything else fails this cast.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager());
    }

    @Override
    public void onHide() {
        dialog.dismiss();
        InterstitialAds.showAd(context);
    }

    @Override
    public void onRefresh() {
        dialog.dismiss();
        String prefKey = InterstitialAds.prefKey;
        if (prefKey != null && prefKey.length() != 0) {
            PrefsHelper.getPreferences(context.getApplicationContext()).edit().putString(InterstitialAds.prefKey, String.valueOf(System.currentTimeMillis())).apply();
        }
        AppUtils.continueFlow(context);
    }
}
