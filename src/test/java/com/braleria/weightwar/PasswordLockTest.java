/*
 * Robolectric tests that drive the PIN lock through the UI: turning the PIN on in Settings,
 * changing it, being locked on the next launch, and turning it off. Helpers type digits by
 * clicking keypad buttons taken from KEYS, reach Settings through SettingsScreenTest.openSettings,
 * and tell the lock from the main screen by whether the fragment tagged PasswordFragment or
 * ContentFragment is resumed. restart closes the app's activities and launches a new one, so
 * anything one launch stored in preferences must carry over to the next. Each test sets a PIN
 * before any restart it checks.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.prefs.PrefsHelper;
import app.ui.PasswordFragment;
import app.ui.SettingsFragment;

/** Setting the PIN in Settings, the lock on the next start, and removing the PIN. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordLockTest {
    /**
     * Keypad button ids indexed by digit value, so KEYS[0] is the button for 0 and KEYS[9] the
     * button for 9; type relies on this order.
     */
    static final int[] KEYS = {R.id.passwordinput_buj, R.id.passwordinput_bua, R.id.passwordinput_bub,
            R.id.passwordinput_buc, R.id.passwordinput_bud, R.id.passwordinput_bue, R.id.passwordinput_buf,
            R.id.passwordinput_bug, R.id.passwordinput_buh, R.id.passwordinput_bui};

    static void type(ActivityWW activity, String pin) throws InterruptedException {
        // Maps each character to KEYS[c - '0'], so '4' clicks KEYS[4]. The pin must hold only the
        // digits 0 to 9, since any other character gives an index outside the array and throws.
        for (char c : pin.toCharArray()) activity.findViewById(KEYS[c - '0']).performClick();
        // Settles with a condition that is already true, so no particular state is awaited after
        // the clicks.
        UiDriver.settle(activity, () -> true);
    }

    static void tapPinSwitch(ActivityWW activity) throws Exception {
        // Opens Settings and taps the PIN row by its title. With no PIN set this starts choosing
        // one; with a PIN set, the second test shows it removes the PIN.
        SettingsFragment f = SettingsScreenTest.openSettings(activity);
        UiDriver.tap(f.requireView(), activity.getString(R.string.pre_yjw));
        UiDriver.settle(activity, () -> true);
    }

    /** Leaves the app and starts it again as a launcher does. */
    static ActivityWW restart(ActivityWW activity) throws Exception {
        // Closes this activity and those below it in the task before a fresh launch.
        activity.finishAffinity();
        UiDriver.settle(activity, () -> true);
        ActivityWW again = AppStartTest.launch();
        // Waits for whichever screen the new start ends on, the lock or the main content, so
        // callers can assert which one it was.
        UiDriver.settle(again, () -> lockShown(again) || content(again));
        return again;
    }

    static boolean lockShown(ActivityWW activity) {
        Fragment f = UiDriver.fragment(activity, "PasswordFragment");
        // The lock counts as shown only while its fragment is resumed; a fragment that is present
        // but paused or stopped gives false.
        return f != null && f.isResumed();
    }

    static boolean content(ActivityWW activity) {
        Fragment f = UiDriver.fragment(activity, "ContentFragment");
        // The main screen counts only when the lock is not resumed as well, so a lock over the
        // content makes this false.
        return f != null && f.isResumed() && !lockShown(activity);
    }

    static String prompt(ActivityWW activity) {
        // Reads the lock's current instruction text, which the tests compare with passw_a, passw_b
        // and passw_c to tell which step of PIN entry is active.
        return ((android.widget.TextView) activity.findViewById(R.id.passwordinput_msg)).getText().toString();
    }

    @Test
    public void changingThePinNeedsTheOldOneAndAMatchingConfirmation() throws Exception {
        final ActivityWW activity = AppStartTest.launch();
        // Turning the switch on opens the lock to pick a PIN; 1234 entered twice sets it and
        // closes the lock.
        tapPinSwitch(activity);
        UiDriver.settle(activity, () -> lockShown(activity));
        type(activity, "1234");
        type(activity, "1234");
        UiDriver.settle(activity, () -> !lockShown(activity));

        // Change PIN: the old PIN first; a wrong one is refused.
        SettingsFragment f = (SettingsFragment) UiDriver.fragment(activity, "PrefFragment");
        UiDriver.settle(activity, f::isResumed);
        // Taps the change-PIN row, found by its pre_yjr title, which reopens the lock.
        UiDriver.tap(f.requireView(), activity.getString(R.string.pre_yjr));
        UiDriver.settle(activity, () -> lockShown(activity));
        assertEquals(activity.getString(R.string.passw_a), prompt(activity));
        type(activity, "0000");
        // 0000 does not match the stored PIN, so the prompt stays on the first step.
        assertEquals(activity.getString(R.string.passw_a), prompt(activity));
        type(activity, "1234");
        // The right old PIN moves on to passw_b, the prompt for the new PIN.
        assertEquals(activity.getString(R.string.passw_b), prompt(activity));
        // A confirmation that differs asks for the new PIN again.
        type(activity, "5678");
        // After a new PIN the prompt asks for its confirmation with passw_c.
        assertEquals(activity.getString(R.string.passw_c), prompt(activity));
        type(activity, "5679");
        assertEquals(activity.getString(R.string.passw_b), prompt(activity));
        // A matching pair, 5678 then 5678, stores the new PIN and closes the lock.
        type(activity, "5678");
        type(activity, "5678");
        UiDriver.settle(activity, () -> !lockShown(activity));

        // The next start takes 5678, not 1234; Back on the lock closes the app.
        ActivityWW locked = restart(activity);
        type(locked, "1234");
        // After the change the old PIN is refused, and the lock stays resumed.
        assertTrue(lockShown(locked));
        type(locked, "5678");
        UiDriver.settle(locked, () -> content(locked));
        assertTrue(content(locked));

        ActivityWW again = restart(locked);
        assertTrue(lockShown(again));
        while (System.currentTimeMillis() - again.createdTime < 1600) Thread.sleep(50);
        UiDriver.pressKey(again, android.view.KeyEvent.KEYCODE_BACK);
        // Back on the lock finishes the activity instead of revealing the content behind it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void pinLocksTheNextStartUntilItIsRemoved() throws Exception {
        final ActivityWW activity = AppStartTest.launch();
        SharedPreferences prefs = PrefsHelper.getPreferences(activity);

        // Set 1234, entered twice.
        tapPinSwitch(activity);
        UiDriver.settle(activity, () -> lockShown(activity));
        assertTrue(lockShown(activity));
        type(activity, "1234");
        type(activity, "1234");
        // Waits both for the lock to close and for the flag to be written, since the assertions
        // below read the stored flag.
        UiDriver.settle(activity, () -> !lockShown(activity) && prefs.getBoolean("ispassword", false));
        assertTrue(prefs.getBoolean("ispassword", false));
        // The stored EncryptMainPass value must not contain the typed digits in plain form.
        assertFalse(prefs.getString("EncryptMainPass", "").contains("1234"));
        assertTrue(PasswordFragment.isPasswordSet(activity));

        // A new start shows the lock; 1111 is refused, 1234 opens the main screen.
        ActivityWW locked = restart(activity);
        assertTrue(lockShown(locked));
        type(locked, "1111");
        // A wrong PIN shows the passw_d toast, keeps the lock and resets the prompt to its first
        // step.
        assertEquals(locked.getString(R.string.passw_d), ShadowToast.getTextOfLatestToast());
        assertTrue(lockShown(locked));
        assertEquals(locked.getString(R.string.passw_a), prompt(locked));
        type(locked, "1234");
        UiDriver.settle(locked, () -> content(locked));
        assertTrue(content(locked));

        // Removing the PIN: the next start has no lock.
        tapPinSwitch(locked);
        // Tapping the switch with a PIN set clears it at once: no PIN is typed before ispassword
        // reads false.
        assertFalse(prefs.getBoolean("ispassword", false));
        assertFalse(PasswordFragment.isPasswordSet(locked));
        ActivityWW open = restart(locked);
        assertTrue(content(open));
        // Without a PIN the lock fragment is never added, not merely hidden.
        assertNull(UiDriver.fragment(open, "PasswordFragment"));
    }
}
