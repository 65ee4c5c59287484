// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner view: a load puts a plain placeholder view inside it, on the main looper. */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public AdView(Context context) { super(context); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public AdListener getAdListener() { return adListener; }
    public void setOnPaidEventListener(OnPaidEventListener listener) { this.onPaidEventListener = listener; }
    /**
     * Gives a fresh, empty info even before any load, where the SDK gives null until an ad has
     * loaded.
     */
    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }

    public void loadAd(AdRequest request) {
        final boolean fail = MobileAds.takeFailNextLoad();
        MobileAds.post(new Runnable() {
            @Override public void run() {
                if (destroyed) return;
                if (fail) {
                    if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
                    return;
                }
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                int w = adSize != null ? adSize.getWidthInPixels(getContext()) : ViewGroup.LayoutParams.MATCH_PARENT;
                int h = adSize != null ? adSize.getHeightInPixels(getContext()) : ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(placeholder, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
                // The impression is reported right after the load here, while the SDK reports it
                // only once the banner is shown.
                if (adListener != null) {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
            }
        });
    }

    /**
     * These are empty in this stub, while the SDK pauses and resumes the banner's refresh.
     */
    public void pause() {}
    public void resume() {}

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
