// Stand-in for an internal class of the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.inmobi.media;

public class l9 {
    public static void a(b9 target, c9 arg) {
    }
}
