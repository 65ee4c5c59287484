// Stand-in for an internal class of the Amazon APS SDK (com.amazon.android:aps-sdk) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package com.amazon.aps.shared.util;

public class APSNetworkManager {
    public static void a(APSNetworkManager manager, String a, String b, String c) {
    }
}
