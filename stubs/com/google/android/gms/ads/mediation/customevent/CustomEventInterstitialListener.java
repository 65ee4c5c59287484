// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener extends CustomEventListener {
    void onAdLoaded();
}
