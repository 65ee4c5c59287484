// Stand-in for the Amazon Publisher Services (APS) SDK: only the members the app calls; no network.
package com.amazon.device.ads;

public enum DTBAdNetwork { ADMOB, GOOGLE_AD_MANAGER, OTHER }
