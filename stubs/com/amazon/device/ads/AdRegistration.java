// Stand-in for the Amazon Publisher Services (APS) SDK: only the members the app calls; no network.
package com.amazon.device.ads;

import android.content.Context;

/** Keeps the registration settings in memory. */
public class AdRegistration {
    private static AdRegistration instance;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;
    private static boolean geoLocation = true;

    private final String appKey;

    private AdRegistration(String appKey) { this.appKey = appKey; }

    /**
     * The context is unused in this stub, unlike the APS SDK, which needs it to set up; a call
     * with another app key replaces the kept instance.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey);
        return instance;
    }

    public static boolean isInitialized() { return instance != null; }
    public static String getAppKey() { return instance != null ? instance.appKey : null; }
    public static void setAdNetworkInfo(DTBAdNetworkInfo info) { adNetworkInfo = info; }
    public static DTBAdNetworkInfo getAdNetworkInfo() { return adNetworkInfo; }
    public static void setMRAIDSupportedVersions(String[] versions) { mraidVersions = versions; }
    public static String[] getMRAIDSupportedVersions() { return mraidVersions; }
    public static void setMRAIDPolicy(MRAIDPolicy policy) { mraidPolicy = policy; }
    public static MRAIDPolicy getMRAIDPolicy() { return mraidPolicy; }
    public static void useGeoLocation(boolean use) { geoLocation = use; }
    public static boolean isLocationEnabled() { return geoLocation; }
}
