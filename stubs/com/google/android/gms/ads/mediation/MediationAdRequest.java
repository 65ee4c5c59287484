// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Set;

public interface MediationAdRequest {
    Location getLocation();
    Set<String> getKeywords();
    boolean isTesting();
}
