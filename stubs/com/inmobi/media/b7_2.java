// Stand-in for an internal class of the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.inmobi.media;

public class b7_2 {
    public static void a(b7_2 target, android.content.Context context, String s, u6_2 arg) {
    }
}
