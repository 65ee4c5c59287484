// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.ads.mediation.admob;

/** The AdMob adapter class, used as the key of its network extras. */
public class AdMobAdapter {
}
