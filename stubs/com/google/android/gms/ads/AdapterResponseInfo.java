// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    public String getAdapterClassName() { return ""; }
    public String getAdSourceName() { return ""; }
    public String getAdSourceInstanceName() { return ""; }
    public String getAdSourceId() { return ""; }
    public String getAdSourceInstanceId() { return ""; }
}
