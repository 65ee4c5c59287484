// Stand-in for an internal class of the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.inmobi.media;

import android.view.ViewGroup;

public class j8_2 {
    public static void a(Object target, j8_2 arg) {
    }

    public static void a(j8_2 owner, int id, ViewGroup container, ViewGroup parent, f8_2 adData) {
    }
}
