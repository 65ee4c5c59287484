// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    /** A plain grey placeholder for the built-in icon. */
    public Drawable createDrawable(Context context) { return new ColorDrawable(Color.GRAY); }
}
