// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump): only the members the app calls; no network.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
