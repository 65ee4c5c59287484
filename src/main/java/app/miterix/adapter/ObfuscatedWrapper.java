/*
 * Wraps one delegate object and implements many unrelated listener and helper interfaces by
 * casting that delegate to the type each method needs, so a method works only on an instance built
 * with the matching delegate. The constructors choose the delegate and record a kind: a map or
 * DefaultState picked by number, a ContentInfo or its builder, an input-content wrapper, a
 * window-insets controller, or any object passed in. The static helpers log and dispatch through
 * two shared holders whose delegates start null, so they do nothing until code assigns those
 * fields.
 */
package app.miterix.adapter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.view.menu.g;
import androidx.appcompat.view.menu.h_2;
import androidx.appcompat.view.menu.i_2;
import androidx.appcompat.view.menu.o_2;
import androidx.appcompat.widget.q2;
import androidx.core.view.c_2;
import androidx.core.view.e0_2;
import androidx.core.view.e_2;
import androidx.core.view.f_2;
import androidx.core.view.h0_2;
import androidx.emoji2.text.r_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.callbacks.AppDataHolder;

import cache.CacheKey;
import cache.CacheKeys;

import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.ignite.j_2;
import com.fyber.inneractive.sdk.network.q_2;
import com.fyber.inneractive.sdk.network.s_2;
import com.fyber.inneractive.sdk.util.IAlog;
import com.google.ads.mediation.facebook.rtb.FacebookRtbNativeAd;
import com.google.ads.mediation.fyber.FyberRewardedVideoRenderer;
import com.google.ads.mediation.mintegral.MintegralConstants;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.mbridge.msdk.foundation.same.net.Aa;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.SDKInitStatusListener;

import common.Component;

import compat.ContentInfoBuilderHelper;

import entries.EntryValue;

import errors.ErrorDetails;

import inputcontent.InputContentWrapper;

import install.ResultListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;

import schema.Descriptor;

import state.DefaultState;

public class ObfuscatedWrapper implements q2, c_2, e_2, AdViewParentApi, ResultListener, MediaViewListener, Component,
        InneractiveFullScreenAdRewardedListener, SDKInitStatusListener, RewardItem {

    // Holder whose delegate is the Ignite logger
    public static final ObfuscatedWrapper loggerHolder = new ObfuscatedWrapper(0, false);
    // Holder whose delegate is the Ignite event dispatcher
    public static final ObfuscatedWrapper dispatcherHolder = new ObfuscatedWrapper(11, false);
    /**
     * Fixed at construction; only the int constructor and toString branch on it.
     */
    public final int kind;
    /**
     * Public and non-final so the static holders, built without a delegate, can be filled in
     * later; a delegate of the wrong type makes the casts below throw ClassCastException.
     */
    public Object delegate;

    /**
     * Kind 25 gets an insertion-ordered map for putEntry and kind 27 a concurrent map for
     * getOrCompute; the default label sits between those cases but still covers only the other
     * kinds, which get a new DefaultState.
     */
    public ObfuscatedWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                this.delegate = new LinkedHashMap();
                return;
            default:
                this.delegate = new DefaultState();
                return;
            case 27:
                this.delegate = new ConcurrentHashMap(1);
                return;
        }
    }

    public static void reportError(com.digitalturbine.ignite.authenticator.events.c_2 event, Exception exception) {
        // ErrorDetails.describe turns the exception into a description, which becomes the only
        // argument of the dispatched event.
        dispatchEvent(event, ErrorDetails.describe(exception, null));
    }

    public static void dispatchEvent(com.digitalturbine.ignite.authenticator.events.c_2 event, Object... args) {
        // This always logs first; the rest runs only when dispatcherHolder has a delegate, and
        // that object is only null-checked, never called.
        logDebug("%s : dispatching event", "IgniteEventDispatcher");
        com.digitalturbine.ignite.authenticator.events.a_2 dispatcher =
                (com.digitalturbine.ignite.authenticator.events.a_2) dispatcherHolder.delegate;
        if (dispatcher != null) {
            q_2 errorType = q_2.a(event);
            // An event with no q_2 mapping is logged through IAlog and dropped; a mapped one is
            // reported through s_2 with args.
            if (errorType == null) {
                IAlog.f("%s : One DT Error: %s is missing in IAReportError map", new Object[]{"IgniteEventDispatcherWrapper", event});
            } else {
                (new s_2.a_2(errorType)).a(args).a((String) null);
            }
        }
    }

    /**
     * Does nothing while loggerHolder.delegate is null; logWarning follows the same rule at
     * warning level.
     */
    public static void logDebug(String format, Object... args) {
        j_2 logger = (j_2) loggerHolder.delegate;
        if (logger != null) {
            logger.d(format, args);
        }

    }

    public static void logWarning(String format, Object... args) {
        j_2 logger = (j_2) loggerHolder.delegate;
        if (logger != null) {
            logger.w(format, args);
        }

    }

    // Fails on the first element, if there is one
    public static void requireEmpty(List list) {
        Iterator it = list.iterator();
        // For a non-empty list the first element goes to the play_billing helper and throw null
        // then raises NullPointerException, so only an empty list returns normally.
        if (it.hasNext()) {
            com.google.android.gms.internal.play_billing.a_2.v(it.next());
            throw null;
        }
    }

    public static ObfuscatedWrapper createEmpty() {
        return new ObfuscatedWrapper(new r_2(String.valueOf(' ')), 13);
    }

    /**
     * Stores obj unchecked; only the methods that cast delegate to obj's type will work on the
     * result.
     */
    public ObfuscatedWrapper(Object obj, int kind) {
        this.kind = kind;
        this.delegate = obj;
    }

    public void onResult(int code, Object data) {
        // Every code is forwarded to the ProfileInstallReceiver delegate; for codes 6, 7 and 8,
        // data must be a Throwable or the cast throws before forwarding.
        if (code == 6 || code == 7 || code == 8) {
            Throwable error = (Throwable) data;
        }
        ((ProfileInstallReceiver) this.delegate).setResultCode(code);
    }

    public void b(Uri uri) {
        // Needs the ContentInfo.Builder delegate made by the ClipData constructor, as do f,
        // setExtras and build.
        ContentInfoBuilderHelper.setLinkUri((ContentInfo.Builder) delegate, uri);
    }

    public f_2 build() {
        return new f_2(new ObfuscatedWrapper(((ContentInfo.Builder) delegate).build()));
    }

    public void c(o_2 menuModel, androidx.appcompat.view.menu.q_2 menuPresenter) {
        // Clears every pending message on the i_2 handler, finds the h_2 entry whose b is
        // menuModel, and posts a g runnable carrying the next entry, which is null for the last
        // one.
        i_2 menuHostHelper = (i_2) delegate;
        menuHostHelper.g.removeCallbacksAndMessages(null);
        ArrayList itemList = menuHostHelper.i;
        int indexOfMenu = -1;
        for (int i = 0; i < itemList.size(); i++) {
            if (menuModel == ((h_2) itemList.get(i)).b) {
                indexOfMenu = i;
                break;
            }
        }

        // When menuModel is not listed nothing is posted, although the handler was already cleared
        // above.
        if (indexOfMenu == -1) {
            return;
        }

        h_2 nextItem = null;
        if (indexOfMenu + 1 < itemList.size()) {
            nextItem = (h_2) itemList.get(indexOfMenu + 1);
        }

        g runnable = new g(this, nextItem, menuPresenter, menuModel, 0);
        long time = SystemClock.uptimeMillis() + 200;
        // The runnable is tagged with menuModel as its token so m can cancel it, and postAtTime
        // uses uptime milliseconds, so it runs about 200 ms from now.
        menuHostHelper.g.postAtTime(runnable, menuModel, time);
    }

    public ClipData e() {
        return ((ContentInfo) delegate).getClip();
    }

    public void f(int i) {
        ContentInfoBuilderHelper.setFlags((ContentInfo.Builder) delegate, i);
    }

    public int g() {
        return ((ContentInfo) delegate).getFlags();
    }

    public int getAmount() {
        try {
            // The amount arrives as a string: "5" gives 5, while null, "abc" or a delegate that is
            // not a RewardInfo all land in the catch and give 0.
            return Integer.parseInt(((RewardInfo) delegate).getRewardAmount());
        } catch (Exception unused) {
            return 0;
        }
    }

    public String getType() {
        return ((RewardInfo) delegate).getRewardName();
    }

    /**
     * Removes only callbacks posted with menuModel as their token, which includes the runnable
     * scheduled by c.
     */
    public void m(o_2 menuModel, MenuItem menuItem) {
        ((i_2) delegate).g.removeCallbacksAndMessages(menuModel);
    }

    /**
     * Acts as a two-level cache: the outer map is keyed by descriptor, and each inner map holds
     * one value under CacheKeys.defaultKey; a missing inner map or value makes block run.
     */
    public Object getOrCompute(Descriptor key, Function0 block) {
        CacheKey defaultContextKey = CacheKeys.defaultKey;
        ConcurrentHashMap contextMap = (ConcurrentHashMap) delegate;
        Object result = null;
        Map subMap = (Map) contextMap.get(key);

        if (subMap != null) {
            result = subMap.get(defaultContextKey);
        }
        if (result != null) {
            return result;
        } else {
            // Lookup and store are separate steps, so concurrent callers may each run block; the
            // later put replaces the earlier value, and each caller returns its own result.
            Object newValue = block.invoke();
            // Read again after block, since another caller may have added the inner map meanwhile.
            subMap = (Map) contextMap.get(key);
            if (subMap == null) {
                subMap = new ConcurrentHashMap(1);
                contextMap.put(key, subMap);
            }

            // An inner map created here is a ConcurrentHashMap, which rejects null values, so a
            // block returning null makes this put throw NullPointerException.
            subMap.put(defaultContextKey, newValue);
            return newValue;
        }
    }

    public EntryValue putEntry(String key, EntryValue entry) {
        // Needs the kind-25 map; returns the entry previously stored under key, or null, and a
        // replaced key keeps its original position.
        return (EntryValue) ((LinkedHashMap) this.delegate).put(key, entry);
    }

    public ContentInfo d() {
        return (ContentInfo) this.delegate;
    }

    public void setExtras(Bundle extras) {
        ContentInfoBuilderHelper.setExtras((ContentInfo.Builder) this.delegate, extras);
    }

    public int getSource() {
        return ((ContentInfo) this.delegate).getSource();
    }

    public void requestFocusSafely() {
        View v = (View) delegate;
        if (v == null) {
            return;
        }
        View focusedView = v;
        // A text editor, or any view in edit mode, requests focus itself and is used directly;
        // otherwise the view that currently has focus under the root is used.
        if (!v.isInEditMode() && !v.onCheckIsTextEditor()) {
            focusedView = v.getRootView().findFocus();
        } else {
            v.requestFocus();
        }

        if (focusedView == null) {
            // When nothing is focused, the window's content view is used instead.
            focusedView = v.getRootView().findViewById(android.R.id.content);
        }

        // The e0_2 task is posted only while the chosen view's window has focus.
        if (focusedView == null || !focusedView.hasWindowFocus()) {
            return;
        }

        focusedView.post(new e0_2(0, focusedView));
    }

    public void hideKeyboard() {
        View v = (View) delegate;
        if (v != null) {
            // "input_method" is the Context.INPUT_METHOD_SERVICE name; a null delegate skips the
            // call entirely.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void onInitFail(String message) {
        // Wraps the SDK message in an AdError with code 105 and passes only its message on to the
        // mediation callback.
        AdError initializationError = MintegralConstants.createSdkError(105, message);
        String errorMessage = initializationError.getMessage();
        ((InitializationCompleteCallback) this.delegate).onInitializationFailed(errorMessage);
        initializationError.toString();
    }

    public void onInitSuccess() {
        try {
            Aa aa = new Aa();
            String value = "Y+H6DFttYrPQYcIBiQKwJQKQYrN=";
            // The SDK method is private, so it is invoked reflectively
            Method declaredMethod = Aa.class.getDeclaredMethod("b", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(aa, value);
        } catch (Throwable error) {
            // Any failure of the reflective call is printed and swallowed, so
            // onInitializationSucceeded is still reached.
            error.printStackTrace();
        }

        ((InitializationCompleteCallback) this.delegate).onInitializationSucceeded();
    }

    public void onAdRewarded(InneractiveAdSpot adSpot) {
        FyberRewardedVideoRenderer renderer = (FyberRewardedVideoRenderer) this.delegate;
        // The default reward is granted before the video is reported complete.
        renderer.b.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
        renderer.b.onVideoComplete();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AdView.access$001((AdView) this.delegate, newConfig);
    }

    /**
     * MediaView events other than completion are ignored.
     */
    public void onEnterFullscreen(MediaView mediaView) {
    }

    public void onExitFullscreen(MediaView mediaView) {
    }

    public void onFullscreenBackground(MediaView mediaView) {
    }

    public void onFullscreenForeground(MediaView mediaView) {
    }

    public void onPause(MediaView mediaView) {
    }

    public void onPlay(MediaView mediaView) {
    }

    public void onVolumeChange(MediaView mediaView, float volume) {
    }

    public void onComplete(MediaView mediaView) {
        MediationNativeAdCallback callback = ((FacebookRtbNativeAd) this.delegate).d;
        // The native ad may not have a callback yet; in that case the completion is dropped.
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public String toString() {
        // Only kind 4 prints its ContentInfo; every other kind uses Object's default form.
        switch (kind) {
            case 4:
                return "ContentInfoCompat{" + (ContentInfo) delegate + "}";
            default:
                return super.toString();
        }
    }

    // Leaves the delegate unset
    public ObfuscatedWrapper(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * From API 30 the delegate is an h0_2 holding the view; below that it is a kind-5 wrapper
     * whose delegate is the view itself, the form that requestFocusSafely and hideKeyboard cast
     * to.
     */
    public ObfuscatedWrapper(View view) {
        this.kind = 6;
        if (Build.VERSION.SDK_INT >= 30) {
            h0_2 controller = new h0_2(view, 5);
            controller.e = view;
            this.delegate = controller;
        } else {
            this.delegate = new ObfuscatedWrapper(view, 5);
        }
    }

    public ObfuscatedWrapper(WindowInsetsController insetsController) {
        this.kind = 6;
        // This h0_2 gets only the insets controller and no view.
        h0_2 controller = new h0_2(null, 5);
        controller.f = insetsController;
        this.delegate = controller;
    }

    public ObfuscatedWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 22;
        // Uses InputContentWrapper from API 25 up and a kind-12 AppDataHolder below that.
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new InputContentWrapper(contentUri, description, linkUri);
        } else {
            this.delegate = new AppDataHolder(contentUri, description, linkUri, 12);
        }
    }

    public ObfuscatedWrapper(ContentInfo info) {
        // Kind 4 is the form read by d, e, g, getSource and toString.
        this.kind = 4;
        // null check
        info.getClass();
        this.delegate = info;
    }

    public ObfuscatedWrapper(ClipData data, int source) {
        // Kind 3 holds the builder that b, f, setExtras and build use.
        this.kind = 3;
        this.delegate = ContentInfoBuilderHelper.createBuilder(data, source);
    }
}
