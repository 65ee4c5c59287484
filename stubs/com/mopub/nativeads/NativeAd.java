// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final Context context;
    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer renderer;
    private boolean destroyed;

    public NativeAd(Context context, BaseNativeAd baseNativeAd, MoPubAdRenderer renderer) {
        this.context = context;
        this.baseNativeAd = baseNativeAd;
        this.renderer = renderer;
    }

    public BaseNativeAd getBaseNativeAd() { return baseNativeAd; }

    public View createAdView(Context context, ViewGroup parent) { return renderer.createAdView(context, parent); }

    @SuppressWarnings("unchecked")
    public void renderAdView(View view) { renderer.renderAdView(view, baseNativeAd); }

    public void prepare(View view) { if (!destroyed) baseNativeAd.prepare(view); }

    /**
     * Runs even after destroy in this stub; MoPub's NativeAd returns early from clear once
     * destroyed.
     */
    public void clear(View view) { baseNativeAd.clear(view); }

    public void destroy() {
        destroyed = true;
        baseNativeAd.destroy();
    }

    public boolean isDestroyed() { return destroyed; }
}
