// Stand-in for the Google Mobile Ads SDK (play-services-ads): only the members the app calls; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class MobileAds {
    /** Set only by a test: the next ad load of any format fails with no fill (the flag is then cleared). */
    public static volatile boolean failNextLoad = false;

    private static InitializationStatus status;
    private static float appVolume = 1f;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(new Runnable() {
            @Override public void run() {
                status = new InitializationStatus() {
                    @Override public Map<String, AdapterStatus> getAdapterStatusMap() {
                        // Every adapter asked for is ready: the stand-in has no adapters that can fail.
                        return new AbstractMap<String, AdapterStatus>() {
                            @Override public AdapterStatus get(Object key) {
                                return new AdapterStatus() {
                                    @Override public State getInitializationState() { return State.READY; }
                                    @Override public String getDescription() { return "stand-in"; }
                                    @Override public int getLatency() { return 0; }
                                };
                            }
                            @Override public Set<Entry<String, AdapterStatus>> entrySet() { return Collections.emptySet(); }
                        };
                    }
                };
                if (listener != null) listener.onInitializationComplete(status);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() { return status; }

    public static void setAppVolume(float volume) { appVolume = volume; }

    public static float getAppVolume() { return appVolume; }

    /** Takes the test's fail flag: true once after a test set it. */
    public static synchronized boolean takeFailNextLoad() {
        boolean f = failNextLoad;
        failNextLoad = false;
        return f;
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
