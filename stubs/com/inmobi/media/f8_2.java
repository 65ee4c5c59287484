// Stand-in for an internal class of the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin) (not served here): only the type the app's merged
// ViewAttachTask (mode 0, an SDK view-attach callback) names; the SDK is not part of this build.
package com.inmobi.media;

public class f8_2 {
}
