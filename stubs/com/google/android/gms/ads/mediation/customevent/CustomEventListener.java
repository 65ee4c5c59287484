// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.AdError;

public interface CustomEventListener {
    void onAdFailedToLoad(AdError adError);
    void onAdOpened();
    void onAdClicked();
    void onAdClosed();
    void onAdLeftApplication();
}
