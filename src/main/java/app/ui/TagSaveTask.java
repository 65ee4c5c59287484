/*
 * Saves a tag's title and attr to the taglist table, then schedules a reload on the main thread.
 * It dismisses the dialog first and opens the database through AppDataHolder. A position of -1 or
 * one past the list inserts a new row; any other position updates the row whose _id is that
 * entry's timestamp. After closing the database it sets WeightChartData.loaded and posts a kind-1
 * BackgroundLoadTask with the parent view, attr and listener.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.callbacks.AppDataHolder;

import java.util.ArrayList;
import java.util.Locale;

public final class TagSaveTask implements Runnable {

    public final CustomAlertDialog dialog;
    public final Context context;
    public final int position;
    public final ArrayList tags;
    public final String title;
    public final String attr;
    public final ViewGroup parent;
    public final ListApplier listener;

    public TagSaveTask(CustomAlertDialog dialog, Context context, int position,
                       ArrayList tags, String title, String attr,
                       ViewGroup parent, ListApplier listener) {
        this.dialog = dialog;
        this.context = context;
        this.position = position;
        this.tags = tags;
        this.title = title;
        this.attr = attr;
        this.parent = parent;
        this.listener = listener;
    }

    @Override public final void run() {
        dialog.dismissNow();
        Handler h = new Handler(Looper.getMainLooper());
        Context c = context;
        AppDataHolder hold = new AppDataHolder(c);
        hold.openDatabase(1);
        String t = title;
        String a = attr;
        // Any position that is -1 or outside the list counts as new, so a stale index inserts
        // instead of failing.
        if (position == -1 || position >= tags.size()) {
            // no existing tag at this position: insert a new one at the end of the sort order
            ContentValues cv = new ContentValues();
            cv.put("tg_title", t);
            cv.put("tg_attr", a);
            cv.put("tg_sort",
                    String.format(Locale.US, "%05d", 99999));
            SQLiteDatabase db = hold.getDatabase();
            db.insert("taglist", null, cv);
        } else {
            // The entry's timestamp field is used as the row _id in the where clause.
            long i = ((TimestampedText) tags.get(position)).timestamp;
            ContentValues cv = new ContentValues();
            cv.put("tg_title", t);
            cv.put("tg_attr", a);
            String where = "_id=\"" + i + "\"";
            SQLiteDatabase db = hold.getDatabase();
            db.update("taglist", cv, where, null);
        }
        hold.closeDatabase();
        // Set before the reload is posted, so it is already true when BackgroundLoadTask runs.
        WeightChartData.loaded = true;
        // Posted to the main looper, so the reload runs on the main thread whichever thread ran
        // this task.
        h.post(new BackgroundLoadTask(1, c, parent, a, listener));
    }
}
