/*
 * Runs one of sixteen deferred actions selected by mode on a single Object target, which each case
 * casts to the type it expects, so callers must pair the mode with a matching target. Most modes
 * forward to a static method of another class. Mode 10 finishes an initializer and flushes its
 * queued callbacks, 11 clears a press start time, and 12 and 13 react to a saved diet or weight
 * entry by maybe prompting for a review, logging an analytics event and refreshing the list. For
 * weight, 13 also redraws the stats, chart and analysis tabs, and 14 focuses a keypad's input.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.ui.AdsInitializer;
import app.ui.AnalysisFragment;
import app.ui.AppUtils;
import app.ui.ChartFragment;
import app.ui.ContentFragment;
import app.ui.DietInputFragment;
import app.ui.GetValueKeypad;
import app.ui.StatsFragment;
import app.ui.WeightInputFragment;

import com.braleria.weightwar.CSVGetValueEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.media.o2;
import com.inmobi.media.o4_2;
import com.inmobi.media.oe;
import com.inmobi.media.s0_2;
import com.inmobi.media.s7_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.w2;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;

import java.util.Iterator;
import java.util.List;

public final class FragmentActionRunnable implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * The target is kept as a plain Object; nothing checks it against mode until run casts it.
     */
    public FragmentActionRunnable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Mode 0 expects the target to be a List.
                o2.b_2.a((List) this.target);
                break;
            case 1:
                o4_2.a((o4_2) this.target);
                break;
            case 2:
                oe.a((oe) this.target);
                break;
            case 3:
                s0_2.a((s0_2) this.target);
                break;
            case 4:
                s7_2.a((s7_2) this.target);
                break;
            case 5:
                v1_2.a((v1_2) this.target);
                break;
            case 6:
                w2.a((w2) this.target);
                break;
            case 7:
                InMobiUnifiedIdService.a((InMobiUserDataModel) this.target);
                break;
            case 8:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) this.target);
                break;
            case 9:
                r5.d_2.a((r5.d_2) this.target);
                break;
            case 10:
                AdsInitializer initializer = (AdsInitializer) this.target;
                // The flag makes the flush happen once: the first run turns initStarted off and
                // initDone on, and a later run finds initStarted false and does nothing.
                if (initializer.initStarted) {
                    initializer.initStarted = false;
                    initializer.initDone = true;
                    // Each queued callback receives the current isInitialized() result, and the
                    // list is cleared only after every callback has returned, so one that throws
                    // leaves the whole list in place.
                    Iterator it = initializer.pendingCallbacks.iterator();
                    while (it.hasNext()) {
                        kotlin.jvm.functions.Function1 cb = (kotlin.jvm.functions.Function1) it.next();
                        cb.invoke(AdsInitializer.isInitialized());
                    }
                    initializer.pendingCallbacks.clear();
                    break;
                }
                break;
            case 11:
                CSVGetValueEditText csvEditText;
                csvEditText = (CSVGetValueEditText) this.target;
                // Only the press start time is reset, to -1; nothing else on the edit text
                // changes.
                csvEditText.pressStartTime = -1L;
                break;
            case 12:
                DietInputFragment dietInputFragment = (DietInputFragment) this.target;
                Context context = dietInputFragment.hostContext;
                if (context == null) {
                    context = null;
                }
                // The review prompt is tagged with the input kind, diet here and weight in mode
                // 13, and receives the host context even when it is null.
                AppUtils.maybeShowReviewDialog(context, "diet");
                Context context2 = dietInputFragment.hostContext;
                Context context3 = null;
                if (context2 != null) {
                    context3 = context2;
                }
                // The event is logged only with a non-null context, since
                // FirebaseAnalytics.getInstance needs one.
                if (context3 != null) {
                    FirebaseAnalytics.getInstance(context3).logEvent("user_action_input_diet", null);
                }
                dietInputFragment.refreshAdapter();
                break;
            case 13:
                WeightInputFragment weightInputFragment = (WeightInputFragment) this.target;
                Context context4 = weightInputFragment.context;
                if (context4 == null) {
                    context4 = null;
                }
                AppUtils.maybeShowReviewDialog(context4, "weight");
                Context context5 = weightInputFragment.context;
                Context context6 = null;
                if (context5 != null) {
                    context6 = context5;
                }
                if (context6 != null) {
                    FirebaseAnalytics.getInstance(context6).logEvent("user_action_input_weight", null);
                }
                weightInputFragment.refreshAdapter();

                Context context7 = weightInputFragment.context;
                if (context7 == null) {
                    context7 = null;
                }
                FragmentActivity fragmentActivity = null;
                // Only a FragmentActivity host has a support fragment manager; any other context,
                // or null, skips the tab refresh entirely.
                if (context7 instanceof FragmentActivity) {
                    fragmentActivity = (FragmentActivity) context7;
                }
                FragmentActivity activity = fragmentActivity;
                Fragment fragment = null;
                if (activity != null) {
                    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                    if (supportFragmentManager != null) {
                        // The tab container is found by the tag ContentFragment; if no fragment
                        // has that tag, the stats, chart and analysis tabs are left as they are.
                        fragment = supportFragmentManager.findFragmentByTag("ContentFragment");
                    }
                }
                ContentFragment contentFragment = (ContentFragment) fragment;
                if (contentFragment != null) {
                    StatsFragment statsTab = contentFragment.getStatsTab();
                    // Each tab is redrawn only while it is added to its host, so detached tabs are
                    // skipped.
                    if (statsTab.isAdded()) {
                        // The period defaults to 1 and stays 1 when prefs is null or the read
                        // throws, for example when a non-int value is stored under lastshowstats.
                        int stats = 1;
                        SharedPreferences sharedPreferences = statsTab.prefs;
                        if (sharedPreferences != null) {
                            try {
                                stats = sharedPreferences.getInt("lastshowstats", 1);
                            } catch (Exception ignored) {
                            }
                        }
                        statsTab.showPeriod(stats);
                    }
                    ChartFragment chartTab = contentFragment.getChartTab();
                    if (chartTab.isAdded()) {
                        View view = chartTab.getView();
                        // Reads lastshowchart with a default of 0. chartTab.context must be
                        // non-null here or this line throws.
                        chartTab.showChart(app.prefs.PrefsHelper.getPreferences(chartTab.context.getApplicationContext()).getInt("lastshowchart", 0), view);
                    }
                    AnalysisFragment analysisTab = contentFragment.getAnalysisTab();
                    if (analysisTab.isAdded()) {
                        analysisTab.runInBackground();
                    }
                }
                break;
            case 14:
                // The keypad may have no input view yet; focus is requested only when one exists.
                View valueEditText = ((GetValueKeypad) this.target).getValueEditText();
                if (valueEditText != null) {
                    valueEditText.requestFocus();
                    break;
                }
                break;
            default:
                // Every mode above 14, and any negative mode, casts the target to u5.c_2.
                u5.c_2.b((u5.c_2) this.target);
                break;
        }
    }
}
