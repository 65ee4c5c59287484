/*
 * Click handler shared by two screens and chosen by mode. Mode 0 opens the diet fragment's input
 * dialog for index. Any other mode shows a read-only dialog for entry index of
 * WeightChartData.weightRecords, with its weight, exercise and drinking flags, and memo. The
 * dialog's title is the entry's formatted date and weekday, and its edit button hands the fragment
 * and index to ScreenSelectLambda.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import java.util.ArrayList;
import java.util.Calendar;

import kotlin.text.StringsKt;

public final class WeightDetailClickListener implements View.OnClickListener {

    public final Fragment fragment;
    public final int index;
    public final int mode;

    public WeightDetailClickListener(Fragment fragment, int index, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // fragment must be a DietInputFragment here and a WeightInputFragment in the
                // default branch, or the cast throws ClassCastException.
                DietInputFragment dietF = (DietInputFragment) fragment;
                dietF.showInputDialog(index);
                break;
            default:
                final WeightInputFragment wifFrag = (WeightInputFragment) fragment;
                final Context context = wifFrag.context;
                LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.dialog_weightshow, wifFrag.container, false);
                CustomAlertDialog dialog = AppUtils.createDialogBuilderNoTitle(wifFrag.context);
                String[] nameArr = AppUtils.getWeekdayNames("EEEE", AppUtils.getLocale(wifFrag.context));
                ArrayList<WeightEntry> data = WeightChartData.weightRecords;

                // An index outside the shared list shows nothing, so a stale index after the list
                // shrinks does nothing.
                if (index >= 0 && index < data.size()) {
                    WeightEntry entry = data.get(index);
                    int weight = entry.weight;
                    int tface = wifFrag.theme;
                    String memo = entry.memo;
                    int exercise = entry.exercise;
                    int drunk = entry.drunk;
                    final TextView textWeight = layout.findViewById(R.id.dialog_weightshow_weight);
                    textWeight.setTextColor(AppUtils.getTintColor(tface, true));
                    final TextView textEx = layout.findViewById(R.id.dialog_weightshow_isExercise);
                    final TextView textDr = layout.findViewById(R.id.dialog_weightshow_isDrunk);
                    TextView textMemo = layout.findViewById(R.id.dialog_weightshow_memo);
                    textMemo.setTextColor(AppUtils.getTintColor(tface, true));
                    String value;
                    if (weight == 0) value = "–";
                    else value = AppUtils.formatWeightWithUnit(wifFrag.context, weight);
                    textWeight.setText(value);

                    textEx.setText(WeightChartData.oxaName);
                    // The flag labels are always shown; only the tint passed to getTintColor
                    // changes with whether the stored value is nonzero.
                    textEx.setTextColor(AppUtils.getTintColor(tface, (exercise != 0)));
                    textDr.setText(WeightChartData.oxbName);
                    textDr.setTextColor(AppUtils.getTintColor(tface, (drunk != 0)));
                    // A blank memo is replaced by a placeholder string and drawn with the false
                    // tint, like an unset flag.
                    if (AppUtils.isBlank(memo)) {
                        textMemo.setTextColor(AppUtils.getTintColor(tface, false));
                        memo = wifFrag.getResources().getString(R.string.iwf_nom);
                        textMemo.setText(memo);
                    }
                    else textMemo.setText(memo);
                    String dstr = AppUtils.formatDateByOrder(entry.year, entry.month, entry.day, wifFrag.dateStyle, wifFrag.dateFormat);
                    // The title template is filled in two passes: [date] first, then [day] once
                    // the weekday has been computed.
                    String dStr = StringsKt.replace("[date] ([day])", "[date]", dstr, false);
                    int year = entry.year;
                    int month = entry.month;
                    int day = entry.day;
                    Calendar cal = Calendar.getInstance();
                    // Calendar months are zero-based, so a stored month of 3 becomes index 2,
                    // which is March.
                    cal.set(year, (month - 1), day);
                    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so nameArr is read from
                    // index 1 and needs at least eight entries.
                    dStr = StringsKt.replace(dStr, "[day]", nameArr[cal.get(Calendar.DAY_OF_WEEK)], false);

                    dialog.setTitle(dStr);
                    final int input = index;

                    dialog.setCustomView(layout);
                    dialog.setPositiveButton(android.R.string.ok, null);
                    dialog.setNeutralButton(R.string.lan_edit, new ScreenSelectLambda(wifFrag, input));
                    // The cast requires the fragment's context to be an ActivityWW, because the
                    // dialog is shown through that activity's support FragmentManager.
                    dialog.show(((ActivityWW) wifFrag.context).getSupportFragmentManager());
                }
                break;
        }
    }
}
