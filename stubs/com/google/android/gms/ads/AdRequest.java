// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, Bundle> extras;

    AdRequest(Builder b) { this.extras = new HashMap<>(b.extras); }

    /** The extras bundle given for an adapter class, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) { return extras.get(adapterClass.getName()); }

    public static class Builder {
        final Map<String, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() { return new AdRequest(this); }
    }
}
