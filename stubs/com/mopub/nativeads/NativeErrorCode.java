// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

public enum NativeErrorCode { NETWORK_NO_FILL, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, UNSPECIFIED }
