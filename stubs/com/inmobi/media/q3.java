// Stand-in for an internal class of the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.inmobi.media;

public class q3 {
    public static void a(android.view.WindowInsets insets, android.content.Context context) {
    }
}
