// Stand-in for the Amazon Publisher Services (APS) SDK: only the members the app calls; no network.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) { this.network = network; }

    public DTBAdNetwork getAdNetwork() { return network; }
}
