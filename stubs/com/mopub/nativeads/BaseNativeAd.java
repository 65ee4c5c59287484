// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.view.View;

public abstract class BaseNativeAd {
    public abstract void prepare(View view);
    public abstract void clear(View view);
    public abstract void destroy();
}
