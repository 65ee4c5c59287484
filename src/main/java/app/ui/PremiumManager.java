/*
 * Tracks whether the user holds an active premium entitlement through the RevenueCat Purchases SDK
 * and mirrors the result into ad visibility. getPurchases configures the shared Purchases instance
 * on first use. refreshCustomerInfo stores new customer info, derives the premium, subscription,
 * renewal and lifetime flags from one entitlement, and logs a Firebase Analytics event. It calls
 * setPremiumFlag only when adsRemoved changes. updateAdBanner then shows or hides the banner area
 * from adsRemoved.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braleria.weightwar.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;

import java.nio.charset.StandardCharsets;

import crypto.AesCipher;
import kotlin.jvm.functions.Function1;
import kotlin.text.CharsKt;
import app.prefs.PrefsHelper;

public final class PremiumManager {

    /**
     * Shared instance whose fields hold the latest entitlement state.
     */
    public static final PremiumManager instance = new PremiumManager();

    @Nullable
    public CustomerInfo customerInfo;

    @Nullable
    public Offering offering;

    /**
     * refreshCustomerInfo always sets premium and subscribed together; adsRemoved records what it
     * last wrote through setPremiumFlag.
     */
    public boolean premium = false;
    public boolean adsRemoved = false;
    public boolean subscribed = false;
    public boolean willRenew = false;
    public boolean lifetime = false;

    /**
     * The entitlement id and the SDK API key are kept encoded and decoded with AesCipher each time
     * they are used.
     */
    private static final String ENTITLEMENT = "WddLEzxlxvLx7SLV6IbUxw==";
    private static final String KEY = "BLIkKmu7QUMT+As2Yws5RcgbXpFQ1tESu9skny+PXRd1C9/d2ZPeVugj4d+RKe3k";

    /**
     * Persists the ad-free flag under a preference key that is decoded on each call. True stores
     * "1" (Integer.toString in radix 10) as Base64 text, and false removes the key.
     */
    public static void setPremiumFlag(Context context, boolean value) {
        String ADS_FLAG_KEY = new AesCipher(10).decrypt(null,
                "EoJEiaLC0fgzmkpH3VaIrg==");

        SharedPreferences prefs = PrefsHelper
                .getPreferences(context.getApplicationContext());
        if (value) {
            prefs.edit().putString(ADS_FLAG_KEY,
                    Base64.encodeToString(Integer
                            .toString(1, CharsKt.checkRadix(10))
                            .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT))
                    .apply();
        } else if (!value) {
            prefs.edit().remove(ADS_FLAG_KEY).apply();
        }
    }

    @NonNull
    public static Purchases getPurchases(Context context) {
        Purchases.Companion companion = Purchases.Companion;
        // Configures the SDK only when it is not yet configured; later calls reuse the shared
        // instance, so the context and key from the first call stay in effect.
        if (!companion.isConfigured()) {
            String apiKey = new AesCipher(10)
                    .decrypt(null, KEY);
            PurchasesConfiguration configuration =
                    new PurchasesConfiguration.Builder(context, apiKey).build();

            companion.configure(configuration);
        }
        return companion.getSharedInstance();
    }

    /**
     * Replaces the stored customer info and recomputes every flag from one entitlement, looked up
     * by its decoded id. Null info, a missing entitlement or an inactive one all clear the flags.
     */
    public static void refreshCustomerInfo(@NonNull PremiumManager manager, Context context, CustomerInfo newCustomerInfo,
            @Nullable Function1<? super Boolean, ?> listener) {
        manager.customerInfo = newCustomerInfo;

        String entitlementId = new AesCipher(10)
                .decrypt(null, ENTITLEMENT);

        EntitlementInfo entitlement = null;
        if (manager.customerInfo != null) {
            EntitlementInfos entitlements = manager.customerInfo.getEntitlements();
            if (entitlements != null) {
                entitlement = entitlements.get(entitlementId);
            }
        }

        if (entitlement != null && entitlement.isActive()) {
            manager.premium = true;
            manager.subscribed = true;
            manager.willRenew = entitlement.getWillRenew();
            // No expiration date counts as lifetime; the event name then separates a lifetime
            // purchase from a subscription.
            manager.lifetime = (entitlement.getExpirationDate() == null);

            boolean subscription = !manager.lifetime;
            if (context != null) {
                FirebaseAnalytics fa = FirebaseAnalytics.getInstance(context);
                String n = subscription ? "user_premium_subscription"
                        : "user_premium_active";
                fa.logEvent(n, null);
            }
        } else {
            manager.premium = false;
            manager.subscribed = false;
            manager.willRenew = false;
            manager.lifetime = false;
        }

        // Preferences are written only when adsRemoved flips; a second premium refresh while
        // adsRemoved is already true writes nothing.
        if (manager.premium) {
            if (!manager.adsRemoved) {
                manager.adsRemoved = true;
                PremiumManager.setPremiumFlag(context, true);
            }
        } else {
            if (manager.adsRemoved) {
                manager.adsRemoved = false;
                PremiumManager.setPremiumFlag(context, false);
            }
        }

        // The listener always receives TRUE whatever the result, so it signals completion rather
        // than status.
        if (listener != null) listener.invoke(Boolean.TRUE);
    }

    /**
     * Shows or hides the ADLayout banner container when given an Activity context; other contexts
     * are ignored.
     */
    public final void updateAdBanner(Context context, int backgroundColor) {
        Activity activityContext = null;
        if (context instanceof Activity) {
            activityContext = (Activity) context;
        }
        if (activityContext == null) return;

        View bannerLayout = activityContext.findViewById(R.id.ADLayout);

        if (adsRemoved) {
            if (bannerLayout != null) bannerLayout.setVisibility(View.GONE);
        } else {
            if (bannerLayout != null) bannerLayout.setVisibility(View.VISIBLE);
            if (bannerLayout != null) {
                ViewGroup.LayoutParams layoutParams = bannerLayout.getLayoutParams();
                if (layoutParams != null) {
                    // Sets the banner height to 50 dp in pixels, e.g. 100 px on a density-2.0
                    // screen.
                    layoutParams.height = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 50,
                            activityContext.getResources().getDisplayMetrics());
                    bannerLayout.setLayoutParams(layoutParams);
                }
            }
            if (bannerLayout != null) bannerLayout.setBackgroundColor(backgroundColor);
        }
    }
}
