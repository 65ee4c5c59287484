// Stand-in for the DT Exchange (Fyber Marketplace) SDK: only the members the app calls.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
    private static boolean initialized;

    public static boolean wasInitialized() { return initialized; }

    public static void destroy() { initialized = false; }
}
