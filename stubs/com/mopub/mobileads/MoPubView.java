// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;

/** A MoPub banner: a load puts a plain placeholder view inside it, on the main looper. */
public class MoPubView extends FrameLayout {
    public enum MoPubAdSize { MATCH_VIEW, HEIGHT_50, HEIGHT_90, HEIGHT_250, HEIGHT_280 }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private String keywords;
    private String userDataKeywords;
    private BannerAdListener listener;
    private boolean autorefresh = true;
    private boolean destroyed;

    public MoPubView(Context context) { super(context); }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public String getUserDataKeywords() { return userDataKeywords; }
    public void setUserDataKeywords(String keywords) { this.userDataKeywords = keywords; }
    public void setBannerAdListener(BannerAdListener listener) { this.listener = listener; }
    public BannerAdListener getBannerAdListener() { return listener; }
    /**
     * Only stores the flag: no reload is ever scheduled, unlike MoPub, whose banners refresh while
     * it is on.
     */
    public void setAutorefreshEnabled(boolean enabled) { this.autorefresh = enabled; }
    public boolean getAutorefreshEnabled() { return autorefresh; }

    /**
     * The size is ignored: the placeholder always fills the view, and a destroyed view gets no
     * callback at all, not even a failure.
     */
    public void loadAd(MoPubAdSize size) {
        final boolean fail = MoPub.takeFailNextLoad();
        MoPub.post(new Runnable() {
            @Override public void run() {
                if (destroyed) return;
                if (fail) {
                    if (listener != null) listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                    return;
                }
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
