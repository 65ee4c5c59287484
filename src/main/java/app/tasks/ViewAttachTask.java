/*
 * Runs one of two deferred jobs, with the mode set by the constructor used. Mode 0 forwards an
 * owner, an id, two view groups and a data object to j8_2.a. Mode 1 loads a saved tag list, copies
 * it into a list of TimedMessage entries behind a ReorderListAdapter, and posts a
 * ReorderDialogTask built from them to the main thread.
 */
package app.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.ui.AppUtils;
import app.ui.ListApplier;
import app.ui.ReorderDialogTask;
import app.ui.ReorderListAdapter;
import app.ui.TimedMessage;
import app.ui.TimestampedText;

import com.inmobi.media.f8_2;
import com.inmobi.media.j8_2;

import java.util.ArrayList;

public final class ViewAttachTask implements Runnable {
    public final int mode;
    public final Object payload;

    public ViewAttachTask(j8_2 owner, int id, ViewGroup viewGroup, ViewGroup viewGroup1, f8_2 adData) {
        this.mode = 0;
        this.target = owner;
        this.id = id;
        this.container = viewGroup;
        this.extra = viewGroup1;
        this.payload = adData;
    }
    public final Object target;
    public final Object extra;
    public final int id;
    public final ViewGroup container;

    /**
     * Mode 1 reuses the shared fields: target holds the context, extra the string passed to
     * loadTagList, and payload the ListApplier.
     */
    public ViewAttachTask(int id, Context context, ViewGroup viewGroup, String s, ListApplier listApplier) {
        this.mode = 1;
        this.target = context;
        this.extra = s;
        this.id = id;
        this.container = viewGroup;
        this.payload = listApplier;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                j8_2.a((j8_2) this.target, this.id, this.container, (ViewGroup) this.extra, (f8_2) this.payload);
                break;
            default:
                // The dialog task goes through a main-looper Handler, so its work runs on the UI
                // thread whatever thread this run is on.
                Handler handler = new Handler(Looper.getMainLooper());
                Context context = (Context) this.target;
                String s = (String) this.extra;
                ArrayList<TimestampedText> result = AppUtils.loadTagList(context, s, false);
                final ArrayList<TimedMessage> arrayList = new ArrayList<>();
                arrayList.clear();

                ReorderListAdapter reorderListAdapter = new ReorderListAdapter(context, arrayList, this.id);
                for (int i = 0; i < result.size(); i++) {
                    // Each loaded entry's timestamp and text are copied, in the same order, into a
                    // new TimedMessage.
                    arrayList.add(new TimedMessage(result.get(i).timestamp, result.get(i).text));
                }
                handler.post(new ReorderDialogTask(context, this.container, this.id, reorderListAdapter, arrayList, s, (ListApplier) this.payload));
        }
    }
}
