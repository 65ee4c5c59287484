// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final AdapterResponseInfo loaded = new AdapterResponseInfo();

    public String getMediationAdapterClassName() { return null; }

    public String getResponseId() { return null; }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return loaded; }
}
