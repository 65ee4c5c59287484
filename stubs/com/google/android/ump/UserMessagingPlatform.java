// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump): only the members the app calls; no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentStatus;

/**
 * The stand-in answers at once on the main looper: no form is required, so ads may be requested
 * and the privacy options form is not required. A test may set {@link #failNextUpdate} or
 * {@link #privacyOptionsRequired}.
 */
public final class UserMessagingPlatform {
    /** Set only by a test: the next consent info update fails. */
    public static volatile boolean failNextUpdate = false;
    /** Set only by a test: the privacy options entry point is required. */
    public static volatile boolean privacyOptionsRequired = false;

    private static Info info;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (info == null) info = new Info();
        return info;
    }

    public static void showPrivacyOptionsForm(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onConsentFormDismissed(null);
            }
        });
    }

    static final class Info implements ConsentInformation {
        private boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             final OnConsentInfoUpdateFailureListener onFailure) {
            final boolean fail = failNextUpdate;
            failNextUpdate = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    if (fail) {
                        if (onFailure != null) onFailure.onConsentInfoUpdateFailure(new FormError(2, "Consent info update failed (stand-in)"));
                    } else {
                        updated = true;
                        if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
                    }
                }
            });
        }

        @Override public boolean canRequestAds() { return updated; }

        @Override public ConsentStatus getPrivacyOptionsRequirementStatus() {
            if (!updated) return ConsentStatus.UNKNOWN;
            return privacyOptionsRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }

        @Override public void reset() { updated = false; }
    }
}
