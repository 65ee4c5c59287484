// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
        public abstract double getScale();
    }

    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract Image getIcon();
    public abstract List<Image> getImages();
    public abstract String getAdvertiser();
    public abstract Double getStarRating();
    public abstract String getStore();
    public abstract String getPrice();
    public abstract MediaContent getMediaContent();
    public abstract ResponseInfo getResponseInfo();
    public abstract void setOnPaidEventListener(OnPaidEventListener listener);
    public abstract void destroy();

    /** A plain placeholder native ad (stand-in only). */
    public static NativeAd placeholder(Context context) { return new Placeholder(); }

    /**
     * Every getter returns a fixed value: the texts are constant, the icon, the image list and the
     * media share one light-gray drawable, and advertiser, rating, store and price are null.
     */
    static final class Placeholder extends NativeAd {
        private final Drawable drawable = new ColorDrawable(Color.LTGRAY);
        private final Image image = new Image() {
            @Override public Drawable getDrawable() { return drawable; }
            @Override public Uri getUri() { return null; }
            @Override public double getScale() { return 1.0; }
        };
        private final MediaContent media = new MediaContent() {
            @Override public float getAspectRatio() { return 1.0f; }
            @Override public boolean hasVideoContent() { return false; }
            @Override public Drawable getMainImage() { return drawable; }
        };
        private final ResponseInfo info = new ResponseInfo();

        @Override public String getHeadline() { return "Ad"; }
        @Override public String getBody() { return "Placeholder ad"; }
        @Override public String getCallToAction() { return "Open"; }
        @Override public Image getIcon() { return image; }
        @Override public List<Image> getImages() { return Collections.singletonList(image); }
        @Override public String getAdvertiser() { return null; }
        @Override public Double getStarRating() { return null; }
        @Override public String getStore() { return null; }
        @Override public String getPrice() { return null; }
        @Override public MediaContent getMediaContent() { return media; }
        @Override public ResponseInfo getResponseInfo() { return info; }
        /**
         * The listener is dropped, so no paid event is ever reported, unlike the SDK.
         */
        @Override public void setOnPaidEventListener(OnPaidEventListener listener) {}
        @Override public void destroy() {}
    }
}
