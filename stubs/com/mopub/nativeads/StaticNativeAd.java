// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.view.View;

/** A native ad made of plain assets; the stand-in's has no image URLs (no network). */
public class StaticNativeAd extends BaseNativeAd {
    private String title, text, callToAction, iconImageUrl, mainImageUrl, sponsored,
            privacyInformationIconImageUrl, privacyInformationIconClickThroughUrl;
    private Double starRating;
    private boolean destroyed;

    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getText() { return text; }
    public void setText(String v) { text = v; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String v) { callToAction = v; }
    public String getIconImageUrl() { return iconImageUrl; }
    public void setIconImageUrl(String v) { iconImageUrl = v; }
    public String getMainImageUrl() { return mainImageUrl; }
    public void setMainImageUrl(String v) { mainImageUrl = v; }
    public String getSponsored() { return sponsored; }
    public void setSponsored(String v) { sponsored = v; }
    public Double getStarRating() { return starRating; }
    public void setStarRating(Double v) { starRating = v; }
    /**
     * Nothing in this stub ever sets these two URLs, so both getters always return null, whereas
     * the SDK's StaticNativeAd has setters for them.
     */
    public String getPrivacyInformationIconImageUrl() { return privacyInformationIconImageUrl; }
    public String getPrivacyInformationIconClickThroughUrl() { return privacyInformationIconClickThroughUrl; }

    @Override public void prepare(View view) {}
    @Override public void clear(View view) {}
    @Override public void destroy() { destroyed = true; }
    public void handleClick(View view) {}
    public void recordImpression(View view) {}
}
