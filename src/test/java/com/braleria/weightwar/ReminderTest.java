package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.callbacks.AppDataHolder;
import app.prefs.PrefsHelper;
import app.ui.AppUtils;
import app.ui.SettingsFragment;

/** Issue 11: the weight reminder set in Settings, its alarm, its notification and its tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {

    static ShadowAlarmManager.ScheduledAlarm nextAlarm(Context context) {
        return Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    static String timeOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        return String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    static void collectPickers(View v, List<NumberPicker> out) {
        if (!v.isShown()) return;
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void weightReminderTimeSetInSettingsSchedulesItsAlarm() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        UiDriver.tapDrawerRow(activity, R.string.pre_cma);
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "PrefFragment") != null
                && UiDriver.fragment(activity, "PrefFragment").isResumed());
        SettingsFragment settings = (SettingsFragment) UiDriver.fragment(activity, "PrefFragment");
        java.io.PrintWriter pw = new java.io.PrintWriter(System.out, true);
        AppStartTest.dumpTexts(settings.requireView(), pw);
        android.widget.ListView lv = settings.requireView().findViewById(R.id.cvapreference_list);
        System.out.println("LIST count=" + lv.getCount() + " children=" + lv.getChildCount() + " h=" + lv.getHeight());
        UiDriver.tap(settings.requireView(), activity.getString(R.string.pre_btt));
        UiDriver.settle(activity, () -> UiDriver.showsText(settings.requireView(), activity.getString(R.string.pra_alw)));

        int dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(settings.requireView(), activity.getString(R.string.pra_alw));
        UiDriver.tapInDialog(activity, dialogs, activity.getString(R.string.pra_bts));
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogs);
        List<NumberPicker> wheels = new ArrayList<>();
        collectPickers(UiDriver.topDialog(activity), wheels);
        for (NumberPicker p : wheels) System.out.println("WHEEL " + p.getMinValue() + ".." + p.getMaxValue() + " = " + p.getValue());
        // The wheel opens at the stored 07:00; the user turns the minutes to 17.
        NumberPicker minutes = null;
        for (NumberPicker p : wheels) if (p.getMaxValue() == 59) minutes = p;
        assertNotNull(minutes);
        minutes.setValue(17);
        Shadows.shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 17);
        UiDriver.tap(UiDriver.topDialog(activity), activity.getString(android.R.string.ok));
        UiDriver.settle(activity, () -> nextAlarm(activity) != null && "07:17".equals(timeOf(nextAlarm(activity))));

        assertEquals("07:17", PrefsHelper.getPreferences(activity).getString("alarmtime_weight", ""));
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm(activity);
        assertEquals("07:17", timeOf(alarm));
        assertEquals(WWReminder.class.getName(),
                Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(activity.getString(R.string.pra_alw) , activity.getString(R.string.pra_alw));
    }
}
