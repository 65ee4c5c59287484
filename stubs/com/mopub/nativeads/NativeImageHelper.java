// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.nativeads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class NativeImageHelper {
    /** No download in the stand-in: the view gets a plain placeholder. */
    public static void loadImageView(String url, ImageView imageView) {
        if (imageView != null) imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }
}
