// Stand-in for an internal class of the Vungle SDK (com.vungle:vungle-ads) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.vungle.ads.internal.load;

public class e_2 {
    public static void a(java.io.File file, e_2 target, com.vungle.ads.internal.downloader.n_2 downloader, j_2 callback) {
    }
}
