// Stand-in for the legacy Google Mobile Ads Consent SDK (com.google.ads.consent): only the members the app calls; no network.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
