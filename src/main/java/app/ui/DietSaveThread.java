/*
 * Saves the four meal texts for the date held in host.currentItem, which is read when the thread
 * runs, not when it is built. It opens the database and looks up the diet row for that date. It
 * updates the row if one exists, otherwise inserts a new one. It then closes the database, sets
 * WeightChartData.loaded, and posts FragmentActionRunnable mode 12 to the main thread.
 */
package app.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.AppDataHolder;
import app.tasks.FragmentActionRunnable;

import java.util.Locale;

/**
 * Inserts or updates the diet row of the current day on a worker thread, then posts a
 * chart reload onto the main thread.
 */
public final class DietSaveThread extends Thread {

    public final DietInputFragment host;
    public final String breakfast;
    public final String lunch;
    public final String dinner;
    public final String snack;

    public DietSaveThread(DietInputFragment host,
                   String breakfast,
                   String lunch,
                   String dinner,
                   String snack) {
        this.host = host;
        this.breakfast = breakfast;
        this.lunch = lunch;
        this.dinner = dinner;
        this.snack = snack;
    }

    @Override
    public final void run() {
        // Built on the main looper so the reload posted at the end runs on the UI thread, while
        // run() itself stays on this worker thread.
        Handler localHandler = new Handler(Looper.getMainLooper());
        DietInputFragment host = this.host;
        WeightEntry item = host.currentItem;
        int y = item.year;
        int mo = item.month;
        int d = item.day;
        AppDataHolder dbHelper = new AppDataHolder(host.hostContext);
        dbHelper.openDatabase(1);
        Cursor cursor = dbHelper.queryDietByDate(y, mo, d);
        // With a null cursor nothing is written, yet the database is still closed and the reload
        // is still posted.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ContentValues entryCR = new ContentValues();
                // Locale.US keeps the date in ASCII digits so it matches the stored d_date text.
                // The update touches every row that has that date.
                String dateStr = AppUtils.formatIsoDate(Locale.US, y, mo, d);
                entryCR.put("d_breakfast", breakfast);
                entryCR.put("d_lunch", lunch);
                entryCR.put("d_dinner", dinner);
                entryCR.put("d_snack", snack);
                // The open SQLiteDatabase is taken from dbHelper.third, which is only usable
                // between openDatabase and closeDatabase.
                SQLiteDatabase db = (SQLiteDatabase) dbHelper.third;
                db.update("dietdatum", entryCR, app.ui.actions.FormatUtil.concat("d_date=\"", dateStr, "\""), null);
            } else {
                ContentValues entryCR = new ContentValues();
                String dateStr = AppUtils.formatIsoDate(Locale.US, y, mo, d);
                entryCR.put("d_date", dateStr);
                entryCR.put("d_breakfast", breakfast);
                entryCR.put("d_lunch", lunch);
                entryCR.put("d_dinner", dinner);
                entryCR.put("d_snack", snack);
                SQLiteDatabase db = (SQLiteDatabase) dbHelper.third;
                db.insert("dietdatum", null, entryCR);
            }
            cursor.close();
        }
        dbHelper.closeDatabase();
        WeightChartData.loaded = true;
        FragmentActionRunnable chartReloadTask = new FragmentActionRunnable(host, 12);
        localHandler.post(chartReloadTask);
    }
}
