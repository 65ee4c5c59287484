// Stand-in for the legacy Google Mobile Ads Consent SDK (com.google.ads.consent): only the members the app calls; no network.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the consent status in memory. The stand-in has no location lookup: a request is treated
 * as in the EEA or unknown unless a test sets {@link #inEeaOrUnknown} to false.
 */
public class ConsentInformation {
    /** Set only by a test: the next info update fails. */
    public static volatile boolean failNextUpdate = false;
    /** Whether requests count as in the EEA or of unknown location. */
    public static volatile boolean inEeaOrUnknown = true;

    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    protected ConsentInformation() {}

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final boolean fail = failNextUpdate;
        failNextUpdate = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                if (fail) listener.onFailedToUpdateConsentInfo("Consent info update failed (stand-in)");
                else listener.onConsentInfoUpdated(consentStatus);
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() { return inEeaOrUnknown; }

    public ConsentStatus getConsentStatus() { return consentStatus; }

    public void setConsentStatus(ConsentStatus status) { this.consentStatus = status; }
}
