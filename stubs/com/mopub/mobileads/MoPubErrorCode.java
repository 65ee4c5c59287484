// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR, UNSPECIFIED }
