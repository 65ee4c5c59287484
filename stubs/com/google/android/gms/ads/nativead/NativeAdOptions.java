// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    private final int adChoicesPlacement;

    NativeAdOptions(Builder b) { this.adChoicesPlacement = b.adChoicesPlacement; }

    public int getAdChoicesPlacement() { return adChoicesPlacement; }

    public static class Builder {
        int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setAdChoicesPlacement(int placement) { this.adChoicesPlacement = placement; return this; }
        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}
