/*
 * Gates interstitial ads by time through static state shared by every caller. requestAd reads the
 * minimum interval from preferences, stores it in fcm and sets prefKey. It returns early while the
 * interval since the stored last-show time has not passed, or while the user is subscribed.
 * Otherwise it hands a ready ad to the listener or starts loading one through the ads initializer.
 * showAd checks the same interval and the ad's age, writes the new last-show time, and shows the
 * ad once. requestAd must run first, because showAd does nothing while prefKey is unset.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.PrefsHelper;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * Manages interstitial ad loading and display with frequency capping.
 */
public abstract class InterstitialAds {
    /**
     * Time the current ad was loaded; canShowAd measures the ad's age from it.
     */
    public static long loadedMillis;
    /**
     * Interval in minutes set by requestAd and reused by showAd; it stays 0 until requestAd runs,
     * and showAd raises it to at least 3.
     */
    public static long fcm = 0;
    /**
     * While true, requestAd only shows the loading state and starts no new load.
     */
    public static boolean pending = false;
    /**
     * Set after the first show; later showAd calls drop the ad reference instead of showing it.
     */
    public static boolean isShown;
    /**
     * Preference key that holds the last-show time as a millisecond string; in this file only
     * requestAd assigns it.
     */
    public static String prefKey;
    /**
     * Receives onShow while an ad is awaited and onHide when a ready ad can be shown; it may be
     * null, and every call site checks for that.
     */
    public static ScreenListener listener;
    public static InterstitialAd interstitialAd;

    /**
     * Whether a loaded interstitial is still recent enough to be shown; the limit is shorter for Facebook mediation.
     */
    public static boolean canShowAd() {
        // No ad object means nothing to show, whatever its age.
        if (interstitialAd != null) {
            ResponseInfo responseInfo = interstitialAd.getResponseInfo();
            String mediation = "";

            if (responseInfo != null) {
                String n = responseInfo.getMediationAdapterClassName();
                if (n != null) {
                    mediation = n;
                }
            }
            // An ad older than 239 minutes is never shown. The check of the adapter name against
            // "Facebook" can lower that limit to 59 minutes.
            return (!StringsKt.contains(mediation, "Facebook", false) ||
                    !AppUtils.isExpired(loadedMillis, 59L)) &&
                    !AppUtils.isExpired(loadedMillis, 239L);
        }
        return false;
    }

    /**
     * Reads the minimum interval in minutes from {@code fbconfig_and_ad_full_fcmin} (at least 3) and,
     * once it has passed since the last show, shows a loaded interstitial or starts loading one.
     */
    public static void requestAd(Context context) {
        String geMinMinutesString = "";
        SharedPreferences prefs = PrefsHelper.getPreferences(context.getApplicationContext());
        if (prefs != null) {
            try {
                String raw = prefs.getString("fbconfig_" + "and_ad_full_fcmin", "");
                geMinMinutesString = raw != null ? raw : "";
            } catch (Exception ignored) {
            }
        }
        // An unset, blank or non-numeric value leaves 0 here, so the next line yields 3.
        long geMinParsed = 0L;
        try {
            geMinParsed = Long.parseLong(StringsKt.trim(geMinMinutesString).toString());
        } catch (Exception ignored) {
        }
        // A stored "10" gives 10 minutes, while "1" or "" gives 3.
        long gateMins = Math.max(3L, geMinParsed);
        fcm = gateMins;
        prefKey = "IGML_" + "and_ad_full_fcmin";
        // The stored last-show string is parsed, with 0 on failure, and the call returns while the
        // interval since then has not passed.
        if (!AppUtils.isExpired(AppUtils.parseLongOrZero(AppUtils.readString(prefKey, PrefsHelper.getPreferences(context.getApplicationContext()), "")), gateMins)) {
            return;
        }
        // Subscribers never get an ad or a loading state.
        boolean view = PremiumManager.instance.subscribed;
        if (view) {
            return;
        }
        // A fresh enough ad is already loaded, so the listener's onHide is what leads to the show,
        // with no new load.
        if (canShowAd()) {
            if (listener != null) {
                if (interstitialAd != null) {
                    ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                    if (responseInfo != null) {
                        responseInfo.getLoadedAdapterResponseInfo();
                    }
                }
                listener.onHide();
            }
            return;
        }
        // A load is already under way, so only the loading state is shown again.
        if (pending) {
            if (listener != null) {
                listener.onShow();
            }
            return;
        }
        if (listener != null) {
            listener.onShow();
        }

        // The initializer is created once with an empty callback list and reused through
        // AppUtils.paywall.
        if (AppUtils.paywall == null) {
            AdsInitializer initializer = new AdsInitializer();
            (initializer.pendingCallbacks = new ArrayList<>()).clear();
            AppUtils.paywall = initializer;
        }
        // The load is deferred until initialization completes, with ActionHandler2 code 2 as the
        // continuation.
        AppUtils.paywall.whenInitialized(context, new ActionHandler2(context, 2));
    }

    /**
     * Shows the loaded interstitial on the activity given as context, rechecking subscription,
     * prefKey, the interval and the ad's age, because it can run separately from requestAd.
     */
    public static void showAd(Context context) {
        boolean compare;
        if (PremiumManager.instance.subscribed) {
            return;
        }
        if (prefKey == null || prefKey.length() == 0) {
            return;
        }
        // If requestAd has not run, fcm is 0 and the interval here is 3 minutes.
        long effMins = Math.max(3L, fcm);
        SharedPreferences prefs = PrefsHelper.getPreferences(context.getApplicationContext());
        String str0 = AppUtils.readString(prefKey, prefs, "");
        compare = AppUtils.isExpired(AppUtils.parseLongOrZero(str0), effMins);

        if (!compare) {
            return;
        }

        if (!canShowAd()) {
            return;
        }

        if (interstitialAd != null) {
            ResponseInfo responseInfo = interstitialAd.getResponseInfo();
            if (responseInfo != null) {
                responseInfo.getMediationAdapterClassName();
            }
        }

        // The show time is stored before the show itself, so the next interval starts now.
        long now = System.currentTimeMillis();
        if (prefKey != null && prefKey.length() != 0) {
            String v = String.valueOf(now);
            PrefsHelper.getPreferences(context.getApplicationContext()).edit().putString(prefKey, v).apply();
        }

        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new InterstitialAdCallback());
        }
        // Only the first call shows the ad; with isShown already true, the reference is cleared
        // instead.
        if (!isShown) {
            interstitialAd.show(((Activity) context));
            isShown = true;
        } else {
            interstitialAd = null;
        }
    }
}
