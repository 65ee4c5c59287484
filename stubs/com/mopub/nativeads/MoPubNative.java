// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.content.Context;

import com.mopub.common.MoPub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests a native ad: the stand-in delivers a placeholder on the main looper, an Audience
 * Network ad when that renderer is registered, else a static ad.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);
        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras = new HashMap<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) { renderers.add(renderer); }

    public void setLocalExtras(Map<String, Object> extras) { localExtras = new HashMap<>(extras); }

    /**
     * Sends no request and ignores the parameters and the ad unit id; MoPub's makeRequest asks its
     * ad server for an ad for that unit.
     */
    public void makeRequest(RequestParameters parameters) {
        final boolean fail = MoPub.takeFailNextLoad();
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (fail || renderers.isEmpty()) {
                    listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                    return;
                }
                BaseNativeAd fan = new FacebookAdRenderer.FacebookNativeAd();
                for (MoPubAdRenderer r : renderers) {
                    if (r.supports(fan)) {
                        listener.onNativeLoad(new NativeAd(context, fan, r));
                        return;
                    }
                }
                StaticNativeAd ad = new StaticNativeAd();
                ad.setTitle("Ad");
                ad.setText("Placeholder ad");
                ad.setCallToAction("Open");
                listener.onNativeLoad(new NativeAd(context, ad, renderers.get(renderers.size() - 1)));
            }
        });
    }

    public void destroy() {
        listener = null;
        renderers.clear();
    }
}
