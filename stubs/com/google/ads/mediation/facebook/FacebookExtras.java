// Stand-in for the Google Mobile Ads Meta Audience Network mediation adapter: only the members the app calls.
package com.google.ads.mediation.facebook;

import android.os.Bundle;

public class FacebookExtras {
    public static final String NATIVE_BANNER = "native_banner";

    private boolean nativeBanner;

    public FacebookExtras setNativeBanner(boolean nativeBanner) {
        this.nativeBanner = nativeBanner;
        return this;
    }

    public Bundle build() {
        Bundle b = new Bundle();
        b.putBoolean(NATIVE_BANNER, nativeBanner);
        return b;
    }
}
