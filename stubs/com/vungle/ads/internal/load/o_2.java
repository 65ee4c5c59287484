// Stand-in for an internal class of the Vungle SDK (com.vungle:vungle-ads) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.vungle.ads.internal.load;

public class o_2 {
    public static void a(m_2 target, com.vungle.ads.internal.util.x_2 util, com.vungle.ads.internal.downloader.p_2 downloader, com.vungle.ads.internal.executor.l_2 executor) {
    }
}
