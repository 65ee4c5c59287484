// Stand-in for the Google Mobile Ads Meta Audience Network mediation adapter: only the members the app calls.
package com.google.ads.mediation.facebook;

/** The Meta Audience Network adapter class, used as the key of its network extras. */
public class FacebookAdapter {
}
