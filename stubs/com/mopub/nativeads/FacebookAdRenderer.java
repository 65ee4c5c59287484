// Stand-in for MoPub's Meta Audience Network renderer adapter (com.mopub.nativeads.FacebookAdRenderer): only the members the app calls.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;

/** Renders a Meta Audience Network native ad into the app's own layout. */
public class FacebookAdRenderer implements MoPubAdRenderer<FacebookAdRenderer.FacebookNativeAd> {
    /** The Audience Network native ad; the stand-in's holds plain text assets. */
    public static class FacebookNativeAd extends BaseNativeAd {
        public String title = "Ad";
        public String text = "Placeholder ad";
        public String callToAction = "Open";
        public String advertiserName = "";
        public String sponsoredName = "Sponsored";

        /**
         * Does nothing in this stub; in MoPub's Audience Network adapter, prepare registers the
         * view with the ad for clicks and impressions, clear unregisters it and destroy destroys
         * the ad.
         */
        @Override public void prepare(View view) {}
        @Override public void clear(View view) {}
        @Override public void destroy() {}
    }

    public static class FacebookViewBinder {
        final int layoutId;
        int adIconViewId, advertiserNameId, adChoicesRelativeLayoutId, titleId, textId, callToActionId,
                sponsoredNameId, mediaViewId;

        FacebookViewBinder(int layoutId) { this.layoutId = layoutId; }

        public static class Builder {
            private final FacebookViewBinder b;

            public Builder(int layoutId) { b = new FacebookViewBinder(layoutId); }

            public Builder adIconViewId(int id) { b.adIconViewId = id; return this; }
            public Builder advertiserNameId(int id) { b.advertiserNameId = id; return this; }
            public Builder adChoicesRelativeLayoutId(int id) { b.adChoicesRelativeLayoutId = id; return this; }
            public Builder titleId(int id) { b.titleId = id; return this; }
            public Builder textId(int id) { b.textId = id; return this; }
            public Builder callToActionId(int id) { b.callToActionId = id; return this; }
            public Builder sponsoredNameId(int id) { b.sponsoredNameId = id; return this; }
            public Builder mediaViewId(int id) { b.mediaViewId = id; return this; }
            public FacebookViewBinder build() { return b; }
        }
    }

    private final FacebookViewBinder binder;

    public FacebookAdRenderer(FacebookViewBinder binder) { this.binder = binder; }

    @Override public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    /**
     * The ids from mediaViewId and adIconViewId are never read here, while the adapter puts the
     * ad's media and icon into those views.
     */
    @Override public void renderAdView(View view, FacebookNativeAd ad) {
        setText(view, binder.titleId, ad.title);
        setText(view, binder.textId, ad.text);
        setText(view, binder.callToActionId, ad.callToAction);
        setText(view, binder.advertiserNameId, ad.advertiserName);
        setText(view, binder.sponsoredNameId, ad.sponsoredName);
        View choices = binder.adChoicesRelativeLayoutId != 0 ? view.findViewById(binder.adChoicesRelativeLayoutId) : null;
        if (choices instanceof ViewGroup) {
            ((ViewGroup) choices).removeAllViews();
            ((ViewGroup) choices).addView(new AdOptionsView(view.getContext()));
        }
    }

    private static void setText(View root, int id, String value) {
        if (id == 0) return;
        View v = root.findViewById(id);
        if (v instanceof TextView) ((TextView) v).setText(value);
    }

    @Override public boolean supports(BaseNativeAd nativeAd) { return nativeAd instanceof FacebookNativeAd; }
}
