/*
 * Builds native ad cards in code and keeps them by caller id so they can be destroyed together.
 * inflateAdView lays out a vertical card of spacer, icon row, body text and action button. It
 * binds whichever assets the NativeAd supplies and appends the finished NativeAdView to the list
 * stored under that id. The view is not attached to any parent here; callers take it from
 * adViewsById. destroyAds destroys every view in an id's list and removes the id from both maps.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import crypto.AesCipher;

import com.braleria.weightwar.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public abstract class NativeAdViews {
    /**
     * Id to every NativeAdView inflated for it; lists are created on first use and removed by
     * destroyAds.
     */
    public static final HashMap<Integer, ArrayList<NativeAdView>> adViewsById = new HashMap<>();
    /**
     * Per-id state that destroyAds clears together with the view list.
     */
    public static final HashMap adStatesById = new HashMap<>();
    /**
     * Maps key 1 to a string that is decoded by ConfigStrings from AppUtils.encodedFourth and
     * decrypted by AesCipher once, when the class loads.
     */
    public static final HashMap<Integer, String> defaults = kotlin.collections.MapsKt.hashMapOf(new kotlin.Pair[]{new kotlin.Pair<>(1, new AesCipher(10).decrypt(null, new ConfigStrings().decode(3, AppUtils.encodedFourth)))});

    /**
     * An id with no list is ignored; otherwise null entries are skipped and each view is destroyed
     * before both maps drop the id.
     */
    public static void destroyAds(int uniqueIdentifier) {
        if (adViewsById.get(uniqueIdentifier) != null) {
            ArrayList<NativeAdView> models = adViewsById.get(uniqueIdentifier);
            for (NativeAdView adsView : models) {
                if (adsView != null) {
                    adsView.destroy();
                }
            }
            adViewsById.remove(uniqueIdentifier);
            adStatesById.remove(uniqueIdentifier);
        }
    }

    /**
     * The card width matches its parent and its height wraps with at least 132dp; increaseByValue
     * is passed on to applyGradientBackground for the headline and body.
     */
    public static void inflateAdView(Context context, int uniqueIdentifier, NativeAd ad, int increaseByValue) {
        // Margins come from dimension resources in pixels, so they follow the device density and
        // resource qualifiers.
        int cardViewDefaultMargin = context.getResources().getDimensionPixelSize(R.dimen.cvd_padm);
        int internalMargin = context.getResources().getDimensionPixelSize(R.dimen.pad_maj);
        int internalMarginSml = context.getResources().getDimensionPixelSize(R.dimen.pad_min);

        LinearLayoutCompat containerLayout = new LinearLayoutCompat(context);
        LinearLayoutCompat imageLayout = new LinearLayoutCompat(context);
        LinearLayoutCompat previewLayout = new LinearLayoutCompat(context);
        LinearLayoutCompat storeLayout = new LinearLayoutCompat(context);
        View topMargin = new View(context);
        AppCompatImageView iconView = new AppCompatImageView(context);
        AppCompatTextView headLineView = new AppCompatTextView(context);
        AppCompatTextView footerView = new AppCompatTextView(context);
        AppCompatTextView priceView = new AppCompatTextView(context);
        AppCompatTextView bodyView = new AppCompatTextView(context);
        AppCompatTextView adChoice = new AppCompatTextView(context);
        AppCompatButton btnAction = new AppCompatButton(context);
        NativeAdView adView = new NativeAdView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        adView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        adView.setMinimumHeight((int) AppUtils.dpToPx(context, 132));

        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(-1, -1);
        containerLayout.setOrientation(LinearLayoutCompat.VERTICAL);
        containerLayout.setLayoutParams(params);
        containerLayout.setGravity(Gravity.TOP);
        adView.addView(containerLayout);

        // The top spacer is 16dp plus the small padding, so it grows with pad_min.
        topMargin.setLayoutParams(new ViewGroup.LayoutParams(-1, (int) AppUtils.dpToPx(context, 16) + internalMarginSml));
        topMargin.setPaddingRelative(0, 0, 0, 0);
        containerLayout.addView(topMargin);

        // The icon row is fixed at 64dp high and inset by the large margin on both sides.
        params = new LinearLayoutCompat.LayoutParams(-1, (int) AppUtils.dpToPx(context, 64));
        params.setMarginStart(internalMargin);
        params.setMarginEnd(internalMargin);
        // The icon and the text column sit side by side.
        imageLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
        imageLayout.setLayoutParams(params);
        imageLayout.setGravity(Gravity.TOP);
        imageLayout.setPaddingRelative(0, 0, 0, 0);
        containerLayout.addView(imageLayout);

        // The icon is 64dp wide and as high as the row, and FIT_XY stretches the image to that
        // box.
        iconView.setLayoutParams(new ViewGroup.LayoutParams((int) AppUtils.dpToPx(context, 64), -1));
        iconView.setPaddingRelative(0, 0, 0, 0);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLayout.addView(iconView);

        // Width 0 with weight 1 lets the text column take all row width left after the icon.
        params = new LinearLayoutCompat.LayoutParams(0, -1, 1);
        params.setMarginStart(internalMargin - internalMarginSml);
        params.setMarginEnd(internalMargin - internalMarginSml);
        previewLayout.setOrientation(LinearLayoutCompat.VERTICAL);
        previewLayout.setLayoutParams(params);
        previewLayout.setGravity(Gravity.START);
        imageLayout.addView(previewLayout);

        // Headline, store row and price split the column height by weights 1.2, 1 and 1; in the
        // 64dp row that is about 24dp, 20dp and 20dp.
        params = new LinearLayoutCompat.LayoutParams(-2, 0, 1.2f);
        headLineView.setLayoutParams(params);
        applyGradientBackground(headLineView, increaseByValue);
        headLineView.setPaddingRelative(internalMarginSml, 0, internalMarginSml, 0);
        setSmallTextSize(context, headLineView);
        headLineView.setTextColor(0xFF202020);
        headLineView.setGravity(Gravity.START | Gravity.CENTER);
        headLineView.setMaxLines(1);
        headLineView.setEllipsize(TextUtils.TruncateAt.END);
        previewLayout.addView(headLineView);

        params = new LinearLayoutCompat.LayoutParams(-1, 0, 1f);
        params.setMarginStart(internalMarginSml);
        params.setMarginEnd(internalMarginSml);
        params.topMargin = 0;
        params.bottomMargin = 0;
        storeLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
        storeLayout.setLayoutParams(params);
        storeLayout.setGravity(Gravity.START);
        previewLayout.addView(storeLayout);

        // The ad badge wraps its text and sits first in the store row, before the advertiser or
        // store name.
        params = new LinearLayoutCompat.LayoutParams(-2, -2);
        adChoice.setLayoutParams(params);
        adChoice.setGravity(Gravity.CENTER);
        int internalPadding = context.getResources().getDimensionPixelSize(R.dimen.pad_min);
        int internalRadius = context.getResources().getDimensionPixelSize(R.dimen.rad_micro);
        // Both gradient stops are the same amber, so the badge background is a flat colour with
        // rounded corners.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xFFFAC02E, 0xFFFAC02E});
        gradientDrawable.setGradientRadius(90f);
        gradientDrawable.setCornerRadius(internalRadius);
        gradientDrawable.setStroke(0, Color.TRANSPARENT);
        adChoice.setMinWidth(15);
        adChoice.setMinHeight(15);
        adChoice.setMaxLines(1);
        adChoice.setPaddingRelative(internalPadding, 0, internalPadding, 0);
        adChoice.setBackground(gradientDrawable);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        adChoice.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_smallest));
        adChoice.setTextColor(0xFFFFFFFF);
        adChoice.setText(R.string.ads_ads);
        storeLayout.addView(adChoice);

        params = new LinearLayoutCompat.LayoutParams(-2, -1);
        footerView.setLayoutParams(params);
        footerView.setPaddingRelative(internalMarginSml, 0, internalMarginSml, 0);
        setSmallTextSize(context, footerView);
        footerView.setTextColor(0xFF909090);
        footerView.setGravity(Gravity.START | Gravity.CENTER);
        footerView.setMaxLines(1);
        footerView.setEllipsize(TextUtils.TruncateAt.END);
        storeLayout.addView(footerView);

        params = new LinearLayoutCompat.LayoutParams(-2, 0, 1f);
        priceView.setLayoutParams(params);
        priceView.setPaddingRelative(internalMarginSml, 0, internalMarginSml, 0);
        setSmallTextSize(context, priceView);
        priceView.setTextColor(0xFF909090);
        priceView.setGravity(Gravity.START | Gravity.CENTER);
        priceView.setMaxLines(1);
        priceView.setEllipsize(TextUtils.TruncateAt.END);
        previewLayout.addView(priceView);

        // The body sits under the icon row with equal inner margins and up to two lines,
        // ellipsized at the end.
        params = new LinearLayoutCompat.LayoutParams(-2, -2);
        params.setMarginStart(internalMargin - internalMarginSml);
        params.topMargin = internalMargin - internalMarginSml;
        params.setMarginEnd(internalMargin - internalMarginSml);
        params.bottomMargin = internalMargin - internalMarginSml;
        bodyView.setLayoutParams(params);
        applyGradientBackground(bodyView, increaseByValue);
        bodyView.setPaddingRelative(internalMarginSml, internalMarginSml, internalMarginSml, internalMarginSml);
        setSmallTextSize(context, bodyView);
        bodyView.setTextColor(0xFF909090);
        bodyView.setGravity(Gravity.START | Gravity.CENTER);
        bodyView.setMaxLines(2);
        bodyView.setEllipsize(TextUtils.TruncateAt.END);
        containerLayout.addView(bodyView);

        // The action button is a fixed 48dp high and uses the card margin at its sides and bottom.
        params = new LinearLayoutCompat.LayoutParams(-1, (int) AppUtils.dpToPx(context, 48));
        params.setMarginStart(cardViewDefaultMargin);
        params.topMargin = internalMargin - internalMarginSml;
        params.setMarginEnd(cardViewDefaultMargin);
        params.bottomMargin = cardViewDefaultMargin;
        btnAction.setLayoutParams(params);
        btnAction.setPaddingRelative(internalMargin * 2, 0, internalMargin * 2, 0);

        // The pressed and selected fill and its stroke use the same blend of brown and off-white;
        // the normal state is plain brown.
        int btnColor = AppUtils.blendColors(0.9f, 0xFF5D4037, 0xFFF6F5F5);
        int btnStrokeColor = AppUtils.blendColors(0.9f, 0xFF5D4037, 0xFFF6F5F5);
        internalRadius = context.getResources().getDimensionPixelSize(R.dimen.mar_micro);
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{btnColor, btnColor});
        GradientDrawable gradientDrawableNormal = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xFF5D4037, 0xFF5D4037});
        StateListDrawable stateListDrawable = new StateListDrawable();
        gradientDrawable.setGradientRadius(90f);
        gradientDrawableNormal.setGradientRadius(90f);
        gradientDrawable.setCornerRadius(internalRadius);
        gradientDrawableNormal.setCornerRadius(internalRadius);
        gradientDrawable.setStroke((int) AppUtils.dpToPx(context, 1), btnStrokeColor);
        gradientDrawableNormal.setStroke((int) AppUtils.dpToPx(context, 1), 0xFF5D4037);
        // StateListDrawable uses the first matching entry, so the empty state set must come last
        // or it would match every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradientDrawable);
        stateListDrawable.addState(new int[]{}, gradientDrawableNormal);
        btnAction.setBackground(stateListDrawable);
        btnAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_large));
        btnAction.setTextColor(0xFFF2F2F5);
        btnAction.setGravity(Gravity.CENTER);
        btnAction.setMaxLines(1);
        containerLayout.addView(btnAction);

        // Each asset is bound only when present, so the NativeAdView registers only views that
        // hold content.
        if (ad.getHeadline() != null) {
            String headline = ad.getHeadline();
            // The headline is trimmed and made bold through HTML markup.
            headLineView.setText(Html.fromHtml("<b>" + StringsKt.trim(headline == null ? "" : headline).toString() + "</b>", Html.FROM_HTML_MODE_LEGACY));
            adView.setHeadlineView(headLineView);
        }
        if (ad.getBody() != null) {
            bodyView.setText(ad.getBody());
            adView.setBodyView(bodyView);
        }
        if (ad.getCallToAction() != null) {
            btnAction.setText(ad.getCallToAction());
            adView.setCallToActionView(btnAction);
        }
        // Without an icon, the first ad image stands in; with neither, no icon view is registered
        // and the icon stays empty.
        if (ad.getIcon() == null) {
            List<NativeAd.Image> images = ad.getImages();
            if (images.size() > 0) {
                iconView.setImageDrawable(images.get(0).getDrawable());
                adView.setIconView(iconView);
            }
        } else {
            iconView.setImageDrawable(ad.getIcon().getDrawable());
            adView.setIconView(iconView);
        }

        // A blank advertiser puts the store name in the footer and fills the price line; otherwise
        // the footer shows the advertiser and the price line stays empty.
        if (AppUtils.isBlank(ad.getAdvertiser())) {
            if (ad.getStore() != null) {
                footerView.setText(ad.getStore());
                adView.setStoreView(footerView);
            }
            if (ad.getPrice() != null) {
                priceView.setText(ad.getPrice());
                adView.setPriceView(priceView);
            }
        } else {
            if (ad.getAdvertiser() != null) {
                footerView.setText(ad.getAdvertiser());
                adView.setAdvertiserView(footerView);
            }
        }
        // setNativeAd comes after all asset views are assigned, so the ad is tied to the finished
        // set of views.
        adView.setNativeAd(ad);

        // A new list is created only the first time an id is used; later cards for the same id are
        // added to it.
        if (adViewsById.get(uniqueIdentifier) == null) {
            adViewsById.put(uniqueIdentifier, new ArrayList<>());
            ArrayList<NativeAdView> list = adViewsById.get(uniqueIdentifier);
            if (list != null) {
                list.clear();
            }
        }
        // The card is kept here so destroyAds can release it later.
        adViewsById.get(uniqueIdentifier).add(adView);
    }

    public static void applyGradientBackground(AppCompatTextView target, int increaseBy) {
        // Pressed and selected states get a light tint, and the normal state is fully transparent;
        // the colour works out to red (int)(93*0.1+255*0.9)=238, green 235 and blue 235.
        int defColor = 0xFFFFFFFF;
        int transColor = 0xFF5D4037;
        // 90% of the base colour mixed with 10% of the accent colour, used for the pressed/selected state
        int newColor = Color.rgb(
                (int) (Color.red(transColor) * 0.100000024f + Color.red(defColor) * 0.9f),
                (int) (Color.green(transColor) * 0.100000024f + Color.green(defColor) * 0.9f),
                (int) (Color.blue(transColor) * 0.100000024f + Color.blue(defColor) * 0.9f));
        int[] colors = {newColor, newColor};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0, 0});
        StateListDrawable stateListDrawable = new StateListDrawable();
        gradient.setGradientRadius(90f);
        gradient2.setGradientRadius(90f);
        gradient.setCornerRadius(0f);
        gradient2.setCornerRadius(0f);
        gradient.setStroke(0, Color.TRANSPARENT);
        gradient2.setStroke(0, Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, gradient);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, gradient);
        stateListDrawable.addState(new int[]{}, gradient2);
        target.setBackground(stateListDrawable);
    }

    /**
     * Uses the smaller font dimension as pixels, shared by headline, footer, price and body.
     */
    public static void setSmallTextSize(Context context, AppCompatTextView target) {
        target.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_smaller));
    }
}
