// Stand-in for the Amazon Publisher Services (APS) SDK: only the members the app calls; no network.
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdUtil {
    /** The extras bundle the APS AdMob adapter reads for a banner slot. */
    public static Bundle createAdMobBannerRequestBundle(String slotUUID, int width, int height) {
        Bundle b = new Bundle();
        b.putString("amazon_custom_event_slot_uuid", slotUUID);
        b.putInt("amazon_custom_event_width", width);
        b.putInt("amazon_custom_event_height", height);
        return b;
    }
}
