// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump): only the members the app calls; no network.
package com.google.android.ump;

import android.app.Activity;

import consent.ConsentStatus;

public interface ConsentInformation {
    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    ConsentStatus getPrivacyOptionsRequirementStatus();

    void reset();
}
