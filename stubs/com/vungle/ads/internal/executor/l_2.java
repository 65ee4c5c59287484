// Stand-in for an internal class of the Vungle SDK (com.vungle:vungle-ads) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.vungle.ads.internal.executor;

public class l_2 {
}
