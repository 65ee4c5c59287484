// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.common.privacy;

/** Keeps the user's consent to personal data collection in memory. */
public class PersonalInfoManager {
    private Boolean consent;

    public void grantConsent() { consent = Boolean.TRUE; }
    public void revokeConsent() { consent = Boolean.FALSE; }
    public boolean canCollectPersonalInformation() { return consent != null && consent; }
}
