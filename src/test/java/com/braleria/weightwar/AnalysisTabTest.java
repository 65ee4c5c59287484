/*
 * Seeds one weight record and a weight-unit setting, opens the fifth tab, enters height through a
 * unit dialog and a keypad, then age and gender, and checks the BMI and BMR summaries against
 * values worked out from the seeded weight. It ends by checking that each entry is kept both in
 * SharedPreferences and as a PRTMP_ setting in the app database. Both numeric entries go through
 * the static keypad helper. Each caller records the dialog count before the tap that opens a
 * keypad, so the helper can wait for a dialog newer than those.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.callbacks.AppDataHolder;
import app.prefs.PrefsHelper;

/** The analysis tab takes height, age and gender and shows BMI and BMR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisTabTest {

    /**
     * Waits until a dialog beyond dialogsBefore is on top and carries getvalue_btn_d_d, so key
     * presses never land on the older unit or gender dialog, then taps each key in the given order
     * and getvalue_btn_d_d last.
     */
    static void keypad(ActivityWW activity, int dialogsBefore, int... keys) throws InterruptedException {
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogsBefore && UiDriver.topDialog(activity) != null
                && UiDriver.topDialog(activity).findViewById(R.id.getvalue_btn_d_d) != null);
        View pad = UiDriver.topDialog(activity);
        for (int k : keys) pad.findViewById(k).performClick();
        pad.findViewById(R.id.getvalue_btn_d_d).performClick();
        UiDriver.settle(activity, () -> true);
    }

    @Test
    public void heightAgeAndGenderGiveBmiAndBmr() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PrefsHelper.getPreferences(app);
        prefs.edit().putString("weight_unit", "1").commit();
        AppDataHolder data = new AppDataHolder(app);
        data.openDatabase(1);
        ContentValues row = new ContentValues();
        // Every column other than date and weight gets an empty string, so the seeded row holds
        // only a weight of 6500.
        for (String c : new String[]{"w_fat", "w_exer", "w_drunk", "w_val_a", "w_val_b", "w_val_c",
                "w_check_a", "w_check_b", "w_check_c", "w_memo"}) row.put(c, "");
        row.put("w_date", "2026-12-01");
        row.put("w_weight", "6500");
        data.getDatabase().insert("weightdatum", null, row);
        data.closeDatabase();

        ActivityWW activity = AppStartTest.launch();
        activity.findViewById(R.id.content_tab_button_e).performClick();
        UiDriver.settle(activity, () -> activity.findViewById(R.id.analysis_it_height) != null
                && activity.findViewById(R.id.analysis_it_height).isShown());
        TextView bmi = activity.findViewById(R.id.analysis_it_bmi_summary);
        TextView bmr = activity.findViewById(R.id.analysis_it_bmr_summary);

        // Height 170 cm.
        int dialogs = UiDriver.dialogCount(activity);
        activity.findViewById(R.id.analysis_it_height).performClick();
        UiDriver.tapInDialog(activity, dialogs, "cm");
        keypad(activity, dialogs, R.id.getvalue_btn_c_a, R.id.getvalue_btn_a_a, R.id.getvalue_btn_d_a);
        // 22.49 is 65 / (1.70 × 1.70) = 65 / 2.89, with the stored 6500 read as 65.00, as in the
        // BMR formula below.
        UiDriver.settle(activity, () -> bmi.getText().toString().startsWith("22.49"));
        assertTrue(bmi.getText().toString(), bmi.getText().toString().startsWith("22.49"));

        // Age 30 and male: BMR = 170 * 5 + (65 * 13.75 + 66.47) - 30 * 6.76.
        dialogs = UiDriver.dialogCount(activity);
        activity.findViewById(R.id.analysis_it_age).performClick();
        keypad(activity, dialogs, R.id.getvalue_btn_c_c, R.id.getvalue_btn_d_a);
        dialogs = UiDriver.dialogCount(activity);
        activity.findViewById(R.id.analysis_it_gender).performClick();
        UiDriver.tapInDialog(activity, dialogs, activity.getString(R.string.anf_gdm));
        // Worked: 850 + (893.75 + 66.47) − 202.80 = 1607.42, formatted to two places to match the
        // start of the summary text.
        String expected = String.format("%.2f", 170f * 5f + (6500 * 13.75f / 100f + 66.47f) - 30 * 6.76f);
        UiDriver.settle(activity, () -> bmr.getText().toString().startsWith(expected));
        assertTrue(bmr.getText().toString(), bmr.getText().toString().startsWith(expected));

        assertEquals("170", prefs.getString("bodyheight", ""));
        assertTrue(prefs.getBoolean("bodyheight_mode", false));
        assertEquals("30", prefs.getString("userage", ""));
        assertEquals("M", prefs.getString("usergender", ""));
        // A fresh holder reads the PRTMP_ copies back from the database the activity wrote to.
        AppDataHolder check = new AppDataHolder(activity);
        check.openDatabase(0);
        assertEquals("170", check.getPreference("PRTMP_bodyheight", ""));
        assertEquals("30", check.getPreference("PRTMP_userage", ""));
        assertEquals("M", check.getPreference("PRTMP_usergender", ""));
    }
}
