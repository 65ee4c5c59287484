/*
 * Dispatches integer-coded commands to one AdSession, which is created in the constructor and
 * dropped on command 3. Commands 9 and 4 change global configuration and run even with no session.
 * The remaining commands act on the session, so command 1 must come first to build the AdRequest
 * and Handler that later commands dereference. Commands 5 and 12–14 compare the time since
 * AdSession.lastLoadTime with AdConfig.reloadInterval to decide whether to load at once or defer.
 * Every command returns null except 2, which returns true while waiting or the session's requestAd
 * result.
 */
package com.fsn.cauly.blackdragoncore;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fsn.cauly.core.AdConfig;
import com.fsn.cauly.core.AdEventListener;
import com.fsn.cauly.core.AdPopupHost;
import com.fsn.cauly.core.AdRequest;
import com.fsn.cauly.core.AdViewHost;
import com.fsn.cauly.core.RefreshTimer;
import com.fsn.cauly.blackdragoncore.utils.AdFormat;
import com.fsn.cauly.blackdragoncore.utils.NetworkUtils;
import com.fsn.cauly.blackdragoncore.utils.PreferenceUtils;
import com.fsn.cauly.blackdragoncore.utils.Settings;
import com.google.internal.u1686;

import java.util.HashMap;

public class AdHandler {
    private AdSession session;

    public AdHandler() {
        session = new AdSession();
    }

    /**
     * arg1 and arg2 are cast per command, so an argument of the wrong type throws
     * ClassCastException. An unlisted command code matches no case and returns null.
     */
    public Object processMessage(int msg, Object arg1, Object arg2) {
        if (msg == 9) {
            AdConfig.enabled = true;
            return null;
        }
        if (msg == 4) {
            // arg1 is used as an AdFormat ordinal; a value outside 0 to values().length - 1 throws
            // ArrayIndexOutOfBoundsException.
            Settings.setAdFormat(AdFormat.values()[((Integer) arg1).intValue()]);
            return null;
        }

        if (session == null) {
            return null;
        } else {
            AdSession s = session;
            Object result = null;

            switch (msg) {
                case 1:
                    s.adRequest = new AdRequest();
                    s.adRequest.context = (Context) arg2;
                    s.adRequest.init((HashMap) arg1);
                    // Handler() binds to the calling thread's Looper, so command 1 must run on a
                    // thread that has one; command 2's retries are posted to that thread.
                    s.handler = new Handler();
                    if (s.adRequest != null && s.adRequest.context != null) {
                        AdConfig.setEnId(s.adRequest.context,
                                PreferenceUtils.getString(s.adRequest.context, "EN_ID", false));
                    }
                    break;
                case 2:
                    // Reads s.adRequest.context, so this throws if command 1 has not run.
                    String userCode = AdConfig.getUserCode(s.adRequest.context);
                    if (TextUtils.isEmpty(userCode)) {
                        // Retry shortly until the user code is available.
                        if (s.handler != null) {
                            s.handler.postDelayed(new u1686(s, arg1, arg2), 150L);
                        }
                        // Returns true at once; the posted u1686 task receives the same session
                        // and arguments.
                        result = true;
                    } else {
                        result = s.requestAd(arg1, arg2);
                    }
                    break;
                case 3:
                    s.release();
                    result = null;
                    break;
                case 5:
                    AdRequest sessionAdRequest = s.adRequest;
                    if (sessionAdRequest != null) {
                        sessionAdRequest.pause();
                        // Example: with reloadInterval 30000 and 12000 ms since the last load, the
                        // else branch arms a timer for 18000 ms; at 31000 ms elapsed it loads
                        // immediately.
                        long time = System.currentTimeMillis() - AdSession.lastLoadTime;
                        if (time > ((long) AdConfig.reloadInterval)) {
                            s.loadAd(false);
                        } else {
                            int time2 = (int) (AdConfig.reloadInterval - time);
                            // Any running timer is stopped before the new one starts, so each
                            // session has at most one deferred timer.
                            RefreshTimer tmpRefreshTimer = s.timer;
                            if (tmpRefreshTimer != null) {
                                tmpRefreshTimer.stop();
                                s.timer = null;
                            }
                            RefreshTimer timer = new RefreshTimer(time2);
                            timer.setListener(s);
                            timer.setMessage(6);
                            s.timer = timer;
                            timer.start();
                        }
                        s.updateLoadState(false, false);
                    }
                    result = null;
                    break;
                case 6:
                    AdRequest sessionAdRequest2 = s.adRequest;
                    if (sessionAdRequest2 != null) {
                        sessionAdRequest2.cancel();
                    }
                    // Cancels the request, if there is one, before clearing the session state.
                    s.clearState();
                    result = null;
                    break;
                case 7:
                    // The flag is cleared before the host call, so a single set of pendingUpdate
                    // triggers at most one applyPendingUpdate.
                    if (s.pendingUpdate) {
                        s.pendingUpdate = false;
                        ((AdViewHost) s.target).applyPendingUpdate();
                    }
                    result = null;
                    break;
                case 8:
                    boolean testMode = ((Boolean) arg1).booleanValue();
                    s.adRequest.testMode = testMode;
                    result = null;
                    break;
                case 12:
                case 13:
                case 14:
                    AdRequest sessionAdRequest3 = s.adRequest;
                    // With no response yet, only the first waiting command starts a load, and
                    // later ones are only queued. The load uses loadAd(true) when the last load is
                    // still within reloadInterval or the network is down. It uses loadAd(false)
                    // only when the last load is outdated and the network is available.
                    if (sessionAdRequest3.response == null) {
                        if (s.pendingTypes.size() <= 0) {
                            boolean isOutdated = System.currentTimeMillis() - AdSession.lastLoadTime > ((long) AdConfig.reloadInterval);
                            if (!isOutdated || !NetworkUtils.isNetworkAvailable(sessionAdRequest3.context)) {
                                s.loadAd(true);
                            } else {
                                s.loadAd(false);
                            }
                        }
                        // msg is boxed for contains, so each command code is queued once however
                        // often it arrives.
                        if (!s.pendingTypes.contains(msg)) {
                            s.pendingTypes.add(msg);
                        }
                    } else {
                        // A response already exists, so the ad is shown for this command directly.
                        s.showAd(msg, true, false);
                    }
                    result = null;
                    break;
                case 15:
                    if (s.pendingUpdate) {
                        s.pendingUpdate = false;
                        ((AdPopupHost) s.target).flushPendingUpdate();
                    }
                    result = null;
                    break;
                case 16:
                    ((AdEventListener) s.target).sendEvent(arg1);
                    result = null;
                    break;
                case 17:
                    ((AdEventListener) s.target).sendResult(arg1);
                    result = null;
                    break;
            }

            // Nulling the session after release makes every later call except commands 9 and 4
            // return null.
            if (msg == 3) {
                session = null;
            }

            return result;
        }
    }
}
