// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

public class RequestParameters {
    public enum NativeAdAsset { TITLE, TEXT, ICON_IMAGE, MAIN_IMAGE, CALL_TO_ACTION_TEXT, STAR_RATING, SPONSORED }

    private final String keywords;
    private final String userDataKeywords;
    private final Location location;
    private final EnumSet<NativeAdAsset> desiredAssets;

    /**
     * Keeps user-data keywords and location as given; MoPub's constructor drops both unless it may
     * collect personal information.
     */
    RequestParameters(Builder b) {
        keywords = b.keywords;
        userDataKeywords = b.userDataKeywords;
        location = b.location;
        desiredAssets = b.desiredAssets;
    }

    public String getKeywords() { return keywords; }
    public String getUserDataKeywords() { return userDataKeywords; }
    public Location getLocation() { return location; }
    public EnumSet<NativeAdAsset> getDesiredAssets() { return desiredAssets; }

    public static class Builder {
        String keywords;
        String userDataKeywords;
        Location location;
        EnumSet<NativeAdAsset> desiredAssets;

        public Builder keywords(String k) { keywords = k; return this; }
        public Builder userDataKeywords(String k) { userDataKeywords = k; return this; }
        public Builder location(Location l) { location = l; return this; }
        public Builder desiredAssets(EnumSet<NativeAdAsset> a) { desiredAssets = a; return this; }
        public RequestParameters build() { return new RequestParameters(this); }
    }
}
