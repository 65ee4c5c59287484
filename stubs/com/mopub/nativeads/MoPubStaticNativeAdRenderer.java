// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) { this.viewBinder = viewBinder; }

    @Override public View createAdView(Context context, ViewGroup parent) {
        if (viewBinder.layoutId == 0) return new FrameLayout(context);
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * Binds nothing in this stub; MoPub's renderer fills the ViewBinder's views with the ad's
     * assets.
     */
    @Override public void renderAdView(View view, StaticNativeAd ad) {}

    @Override public boolean supports(BaseNativeAd nativeAd) { return nativeAd instanceof StaticNativeAd; }
}
