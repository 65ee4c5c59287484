/*
 * Runnable that picks its tag-loading path from a mode number fixed at construction. Mode 0, which
 * the four-argument constructor sets, calls AppUtils.loadTagList on whatever thread runs this task
 * and posts a TagPickerRunnable carrying the result to the main looper. Every other mode fetches
 * preferences from the application context and starts a new thread that runs TagManagerLoadTask.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.prefs.PrefsHelper;

public final class BackgroundLoadTask implements Runnable {
    public final Context context;
    public final int settings;
    public final ViewGroup thisObj;
    public final String context2;
    public final ListApplier prefs;

    public BackgroundLoadTask(Context context, ViewGroup viewGroup, String str, ListApplier listApplier) {
        this.settings = 0;
        this.context = context;
        this.context2 = str;
        this.thisObj = viewGroup;
        this.prefs = listApplier;
    }

    public BackgroundLoadTask(int settings, Context context, ViewGroup thisObj, String context2, ListApplier prefs) {
        this.settings = settings;
        this.context = context;
        this.thisObj = thisObj;
        this.context2 = context2;
        this.prefs = prefs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 1 and the default branch do the same thing. Both return without doing anything when
        // context is null.
        switch (this.settings) {
            case 0:
                // Only the TagPickerRunnable is posted to the main thread. The list itself is
                // loaded before the post, on the calling thread.
                new Handler(Looper.getMainLooper()).post(new TagPickerRunnable(this.context, AppUtils.loadTagList(this.context, this.context2, true), this.thisObj, this.context2, this.prefs));
                return;
            case 1:
                if (this.context != null) {
                    // The returned preferences are not kept. The call runs before the loader
                    // thread starts.
                    PrefsHelper.getPreferences(this.context.getApplicationContext());
                    new Thread(new TagManagerLoadTask(this.context, this.context2, false, this.thisObj, this.prefs)).start();
                    return;
                }
                return;
            default:
                if (this.context != null) {
                    PrefsHelper.getPreferences(this.context.getApplicationContext());
                    new Thread(new TagManagerLoadTask(this.context, this.context2, false, this.thisObj, this.prefs)).start();
                    return;
                }
                return;
        }
    }
}
