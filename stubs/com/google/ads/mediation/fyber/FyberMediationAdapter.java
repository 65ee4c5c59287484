// Stand-in for the Google Mobile Ads DT Exchange (Fyber) mediation adapter: only the members the app calls.
package com.google.ads.mediation.fyber;

/** The DT Exchange (Fyber) adapter class, used as the key of its network extras. */
public class FyberMediationAdapter {
}
