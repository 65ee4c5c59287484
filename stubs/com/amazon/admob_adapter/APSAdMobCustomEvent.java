// Stand-in for the Amazon APS AdMob mediation adapter: only the members the app calls.
package com.amazon.admob_adapter;

/** The APS custom event class, used as the key of its network extras. */
public class APSAdMobCustomEvent {
}
