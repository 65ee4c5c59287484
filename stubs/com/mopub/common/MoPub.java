// Stand-in for the MoPub SDK (com.mopub): only the members the app calls; no network.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    /** Set only by a test: the next MoPub ad load (banner, interstitial or native) fails with no fill. */
    public static volatile boolean failNextLoad = false;

    private static boolean initialized;
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        post(new Runnable() {
            @Override public void run() {
                initialized = true;
                if (listener != null) listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() { return initialized; }

    public static PersonalInfoManager getPersonalInformationManager() { return personalInfoManager; }

    public static boolean canCollectPersonalInformation() { return personalInfoManager.canCollectPersonalInformation(); }

    /** Takes the test's fail flag (stand-in helper). */
    public static synchronized boolean takeFailNextLoad() {
        boolean f = failNextLoad;
        failNextLoad = false;
        return f;
    }

    /** Runs on the main looper (stand-in helper). */
    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
