/*
 * Robolectric tests of the daily weight reminder: choosing its time in Settings, the alarm that
 * schedules it, the notification it posts, where a tap on that notification leads, and setting it
 * again after boot. Alarms and notifications are read through Robolectric shadows of AlarmManager
 * and NotificationManager, and the next alarm is reduced to an HH:mm string. The tests show that
 * the app sets a 07:00 weight reminder at start, that each firing sets the next one, and that a
 * firing posts notification 1 only while today has no stored weight. todaysWeight opens the app
 * database directly to check what the weight dialog saved.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.callbacks.AppDataHolder;
import app.prefs.PrefsHelper;
import app.ui.ContentFragment;
import app.ui.CustomAlertDialog;
import app.ui.SettingsFragment;

/** The weight reminder set in Settings, its alarm, its notification, its tap and boot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderTest {

    /**
     * Shadow of the real AlarmManager, used to peek at, count and fire scheduled alarms.
     */
    static ShadowAlarmManager alarms(Context context) {
        return Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** "HH:mm" of the next alarm set, or null when none is. */
    static String nextAlarmTime(Context context) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(context).peekNextScheduledAlarm();
        if (alarm == null) return null;
        Calendar at = Calendar.getInstance();
        // triggerAtTime is converted in the default time zone, so an alarm at 7:05 local time
        // gives "07:05"; Locale.US keeps the digits ASCII.
        at.setTimeInMillis(alarm.triggerAtTime);
        return String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /**
     * Shadow of the NotificationManager, used to fetch posted notifications by id.
     */
    static ShadowNotificationManager notifications(Context context) {
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static CustomAlertDialog topDialog(ActivityWW activity) {
        CustomAlertDialog top = null;
        // Walks the fragments in the manager's order and keeps the last CustomAlertDialog not yet
        // dismissed, treating it as the top one; returns null when none is open.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && !((CustomAlertDialog) f).dismissed) top = (CustomAlertDialog) f;
        }
        return top;
    }

    /** Today's stored weight (w_weight), or null when today has no row. */
    static String todaysWeight(Context context) {
        AppDataHolder data = new AppDataHolder(context);
        // openDatabase and closeDatabase are paired. The finally block closes the cursor and then
        // the database, even when the column lookup throws.
        data.openDatabase(0);
        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, so one is added; for 1 March the query gets the current
        // year, 3 and 1.
        Cursor c = data.queryWeightByDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        try {
            // Only the first matching row is read, and the value is returned as stored, for
            // example "7200" after 72 is entered on the keypad.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("w_weight")) : null;
        } finally {
            c.close();
            data.closeDatabase();
        }
    }

    static void collectWheels(View v, List<NumberPicker> out) {
        // Views that are not shown, and everything under them, are skipped, so wheels in hidden
        // layouts are not collected.
        if (!v.isShown()) return;
        // A NumberPicker is collected but not descended into; other groups are searched depth
        // first in child order.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Runs with a 1400dp screen-height qualifier. Sets the weight reminder to 07:17 on the time
     * wheels, checks the stored time and the single alarm, then switches the reminder off.
     */
    @Test
    @Config(qualifiers = "h1400dp")
    public void weightReminderTimeSetInSettingsSchedulesItsAlarm() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // Grants POST_NOTIFICATIONS to the app before the reminder is edited.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("07:00", nextAlarmTime(activity));   // the default weight reminder, set at start
        UiDriver.tapDrawerRow(activity, R.string.pre_cma);
        UiDriver.settle(activity, () -> UiDriver.fragment(activity, "PrefFragment") != null
                && UiDriver.fragment(activity, "PrefFragment").isResumed());
        View list = UiDriver.fragment(activity, "PrefFragment").requireView();
        UiDriver.tap(list, activity.getString(R.string.pre_btt));
        UiDriver.settle(activity, () -> UiDriver.showsText(list, activity.getString(R.string.pra_alw)));
        // Counts the dialogs first, so tapInDialog acts on the one this tap opens and not on one
        // already open.
        int dialogs = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.pra_alw));
        UiDriver.tapInDialog(activity, dialogs, activity.getString(R.string.pra_bts));
        // Waits for one dialog more than before: the time dialog opened by the pra_bts choice.
        UiDriver.settle(activity, () -> UiDriver.dialogCount(activity) > dialogs);

        // The time wheels open at the stored 07:00; the user turns the minutes to 17 and taps OK.
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(UiDriver.topDialog(activity), wheels);
        NumberPicker minutes = null;
        // The minute wheel is the one whose maximum is 59; if several match, the last one found
        // wins.
        for (NumberPicker wheel : wheels) if (wheel.getMaxValue() == 59) minutes = wheel;
        assertNotNull("no minute wheel", minutes);
        assertEquals(0, minutes.getValue());
        minutes.setValue(17);
        // NumberPicker.setValue does not notify its listener, so the change from 0 to 17 is passed
        // to the listener by hand, as a user's turn would pass it.
        Shadows.shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 0, 17);
        UiDriver.tap(UiDriver.topDialog(activity), activity.getString(android.R.string.ok));
        // Waits until the next alarm reads 07:17: the hour kept from 07:00 with the new minute.
        UiDriver.settle(activity, () -> "07:17".equals(nextAlarmTime(activity)));

        assertEquals("07:17", PrefsHelper.getPreferences(activity).getString("alarmtime_weight", ""));
        assertEquals("07:17", nextAlarmTime(activity));
        // The alarm's PendingIntent must target WWReminder.
        assertEquals(WWReminder.class.getName(), Shadows.shadowOf(alarms(activity).peekNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
        // Exactly one alarm is scheduled: the new time replaced the 07:00 alarm instead of adding
        // to it.
        assertEquals(1, alarms(activity).getScheduledAlarms().size());
        // The row summary shows the time as 7:17, without a leading zero.
        assertTrue(UiDriver.showsText(list, "7:17"));

        // Off, the other choice of the row, stores "off" and clears the alarm.
        int before = UiDriver.dialogCount(activity);
        UiDriver.tap(list, activity.getString(R.string.pra_alw));
        UiDriver.tapInDialog(activity, before, activity.getString(R.string.pra_btz));
        UiDriver.settle(activity, () -> nextAlarmTime(activity) == null);
        // Off stores the literal "off" and leaves no alarm scheduled.
        assertEquals("off", PrefsHelper.getPreferences(activity).getString("alarmtime_weight", ""));
        assertNull(nextAlarmTime(activity));
    }

    @Test
    public void reminderNotifiesUntilTodaysWeightIsSavedAndItsTapOpensTheWeightTab() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Built through a kept controller with a launcher intent, so the test can later pause the
        // activity, deliver the notification's intent and resume it.
        ActivityController<ActivityWW> controller = Robolectric.buildActivity(ActivityWW.class, launcher).setup();
        ActivityWW activity = controller.get();
        AppStartTest.waitFor(() -> UiDriver.fragment(activity, "ContentFragment") != null
                && UiDriver.fragment(activity, "ContentFragment").isResumed());
        ContentFragment content = (ContentFragment) UiDriver.fragment(activity, "ContentFragment");
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        topDialog(activity).negativeButton.performClick();   // today's input, opened at start: not now
        // Switches to page 1, so a later return to page 0 shows that the notification tap chose
        // the tab.
        activity.findViewById(R.id.content_tab_button_b).performClick();
        AppStartTest.waitFor(() -> content.getCurrentPage() == 1);

        // The alarm the app set at start goes off: today has no weight, so the reminder is posted.
        alarms(activity).fireAlarm(alarms(activity).peekNextScheduledAlarm());
        // Waits for notification id 1, the id the reminder is posted under.
        AppStartTest.waitFor(() -> notifications(activity).getNotification(1) != null);
        Notification reminder = notifications(activity).getNotification(1);
        assertNotNull("no reminder posted", reminder);
        // The reminder's text is pra_ptw.
        assertEquals(activity.getString(R.string.pra_ptw), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("07:00", nextAlarmTime(activity));   // tomorrow's is set

        // Its tap brings the app back on the weight tab.
        Intent tap = Shadows.shadowOf(reminder.contentIntent).getSavedIntent();
        // The tap intent targets ActivityWW itself.
        assertEquals(ActivityWW.class.getName(), tap.getComponent().getClassName());
        // Pause, newIntent and resume deliver the tapped intent to the activity that is already
        // running.
        controller.pause().newIntent(tap).resume();
        UiDriver.settle(activity, () -> content.getCurrentPage() == 0);
        assertEquals(0, content.getCurrentPage());
        // Notification 1 is gone after the tap.
        assertNull(notifications(activity).getNotification(1));

        // Today's weight entered with the fab: the next alarm posts nothing.
        activity.findViewById(R.id.fab_content).performClick();
        // The fab opens the weight input dialog.
        UiDriver.settle(activity, () -> topDialog(activity) != null);
        CustomAlertDialog input = topDialog(activity);
        // Tapping the weight field opens a keypad dialog above the input dialog; the wait ends
        // when a different dialog is on top.
        input.customView.findViewById(R.id.dialog_weightinput_weight).performClick();
        UiDriver.settle(activity, () -> topDialog(activity) != input);
        CustomAlertDialog keypad = topDialog(activity);
        keypad.customView.findViewById(R.id.getvalue_btn_a_a).performClick();   // 7
        keypad.customView.findViewById(R.id.getvalue_btn_c_b).performClick();   // 2
        keypad.customView.findViewById(R.id.getvalue_btn_d_d).performClick();   // =
        // The = key closes the keypad, leaving the input dialog on top again.
        UiDriver.settle(activity, () -> topDialog(activity) == input);
        input.positiveButton.performClick();
        // The weight is stored in hundredths, so 72 becomes "7200".
        AppStartTest.waitFor(() -> "7200".equals(todaysWeight(activity)));
        assertEquals("7200", todaysWeight(activity));

        alarms(activity).fireAlarm(alarms(activity).peekNextScheduledAlarm());
        AppStartTest.waitFor(() -> nextAlarmTime(activity) != null);   // set again once the check ran
        // With today's weight saved, the firing posts no notification but still sets tomorrow's
        // 07:00 alarm.
        assertNull(notifications(activity).getNotification(1));
        assertEquals("07:00", nextAlarmTime(activity));
    }

    @Test
    public void bootSetsTheReminderAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A fresh application has no alarm before the boot broadcast.
        assertNull(nextAlarmTime(app));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the broadcast's receivers, which set the 07:00 alarm.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:00", nextAlarmTime(app));
    }
}
