// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

/** A MoPub interstitial: loads a placeholder; showing it opens and closes it on the main looper. */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public void setUserDataKeywords(String keywords) { this.userDataKeywords = keywords; }
    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }
    public InterstitialAdListener getInterstitialAdListener() { return listener; }
    public boolean isReady() { return ready; }

    /**
     * No request goes out: the load succeeds unless the test flag was set, and a destroyed ad or a
     * missing listener gets no callback.
     */
    public void load() {
        final boolean fail = MoPub.takeFailNextLoad();
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (destroyed || listener == null) return;
                if (fail) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                } else {
                    ready = true;
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean show() {
        if (!ready || destroyed) return false;
        ready = false;
        // Shown and dismissed arrive back to back in one main-looper task with nothing displayed,
        // whereas in MoPub dismissal waits for the user to close the ad.
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                listener.onInterstitialShown(MoPubInterstitial.this);
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
