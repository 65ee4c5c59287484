// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

public class ViewBinder {
    public final int layoutId;

    ViewBinder(Builder b) { this.layoutId = b.layoutId; }

    public static class Builder {
        final int layoutId;

        public Builder(int layoutId) { this.layoutId = layoutId; }

        public ViewBinder build() { return new ViewBinder(this); }
    }
}
