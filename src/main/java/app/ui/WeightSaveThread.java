/*
 * Saves the weight, flags and memo given to the constructor for the date of the fragment's
 * currentRecord, on a background thread. It opens the database and looks up that date. If a row is
 * found it is updated; otherwise a new row is inserted with its extra fields zeroed. It then
 * closes the database, marks WeightChartData loaded, refreshes it, and posts an action back to the
 * fragment on the main thread.
 */
package app.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.AppDataHolder;
import app.ui.actions.FormatUtil;
import app.tasks.FragmentActionRunnable;

import java.text.NumberFormat;
import java.util.Locale;

public final class WeightSaveThread extends Thread {

    public final WeightInputFragment fragment;
    public final int weight;
    public final String memo;
    public final int exercise;
    public final int drunk;

    public WeightSaveThread(WeightInputFragment fragment, int weight, int exercise, int drunk, String memo) {
        this.fragment=fragment;
        this.weight=weight;
        this.exercise=exercise;
        this.drunk=drunk;
        this.memo=memo;
    }

    @Override
    public final void run() {
        // The handler is bound to the main looper, so the final post runs on the UI thread even
        // though run executes on this worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        WeightInputFragment wifFrag = fragment;
        WeightEntry current = wifFrag.currentRecord;
        int year = current.year;
        int month = current.month;
        int day = current.day;
        Cursor cursor;
        AppDataHolder dataHolder = new AppDataHolder(wifFrag.context);
        dataHolder.openDatabase(1);
        cursor = dataHolder.queryWeightByDate(year, month, day);

        // A null cursor skips both the update and the insert, but the database is still closed and
        // the chart data still refreshed.
        if (cursor != null) {
            int count = cursor.getCount();
            String memo = this.memo;
            int drunk = this.drunk;
            int exercise = this.exercise;
            int weight = this.weight;

            if (count > 0) {
                // Only a value of exactly 1 is stored as true; 0, 2 or any other value becomes
                // false.
                String isExercise = (exercise == 1) ? "true" : "false";
                String isDrunk = (drunk == 1) ? "true" : "false";
                // Locale.US keeps the decimal separator a dot, so the stored numbers and the date
                // key do not depend on the device locale.
                Locale locale = Locale.US;
                NumberFormat format = AppUtils.createDecimalFormat(locale, 0, 3);
                final ContentValues data = new ContentValues();
                String KEY = AppUtils.formatIsoDate(locale, year, month, day);

                // -1 keeps the stored weight
                if (weight != -1) data.put("w_weight", format.format(weight));
                data.put("w_exer", isExercise);
                data.put("w_drunk", isDrunk);
                data.put("w_memo", memo);
                SQLiteDatabase lite = dataHolder.getDatabase();
                // Every row whose w_date equals the formatted key is updated, and fields not put
                // in data, such as w_fat, keep their stored values.
                lite.update("weightdatum", data, FormatUtil.concat("w_date=\"", KEY, "\""), null);
            } else {
                String isExercise = (exercise == 1) ? "true" : "false";
                String isDrunk = (drunk == 1) ? "true" : "false";
                Locale locale = Locale.US;
                NumberFormat format = AppUtils.createDecimalFormat(locale, 0, 3);
                final ContentValues data = new ContentValues();
                data.put("w_date", AppUtils.formatIsoDate(locale, year, month, day));
                data.put("w_weight", format.format(weight));
                // This thread has no input for fat, the three extra values or the three checks, so
                // a new row starts with them at zero or false.
                data.put("w_fat", format.format(0.0));
                data.put("w_exer", isExercise);
                data.put("w_drunk", isDrunk);
                data.put("w_val_a", format.format(0.0));
                data.put("w_val_b", format.format(0.0));
                data.put("w_val_c", format.format(0.0));
                data.put("w_check_a", "false");
                data.put("w_check_b", "false");
                data.put("w_check_c", "false");
                data.put("w_memo", memo);
                SQLiteDatabase lite = dataHolder.getDatabase();
                lite.insert("weightdatum", null, data);
            }
            cursor.close();
        }
        dataHolder.closeDatabase();
        WeightChartData.loaded = true;
        Context context = wifFrag.context;
        WeightChartData.refresh(context, true);
        handler.post(new FragmentActionRunnable(wifFrag, 13));
    }
}
