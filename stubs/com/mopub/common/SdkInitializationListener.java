// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
