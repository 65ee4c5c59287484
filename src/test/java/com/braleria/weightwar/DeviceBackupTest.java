/*
 * Drives the data backup screens the way a user does: a drawer row, a dialog button, the settings
 * rows, and the system document picker answered with a local file through the shadow activity. The
 * backup test writes the database to the picked file, changes the table and a setting, restores,
 * and checks that both come back. The e-mail test expects a share chooser carrying the picked
 * file. The refusal test feeds in a text file, then a backup deleted before confirmation. Dialogs
 * are found as CustomAlertDialog fragments, and most steps end with a single main-looper flush
 * from AppStartTest.waitFor.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.callbacks.AppDataHolder;
import app.prefs.PrefsHelper;
import app.ui.AppUtils;
import app.ui.CustomAlertDialog;
import app.ui.ListItem;
import app.ui.MenuEntry;
import app.ui.PreferenceFragment;
import app.ui.PreferenceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Back up to a document on the device, restore from one, refuse a file that is no backup. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBackupTest {

    /** Taps the drawer row with this menu id (the drawer is opened first, as the user does). */
    static void tapMenu(ActivityWW activity, int menuId) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        // The drawer is opened without animation because its rows are read right away.
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = activity.findViewById(R.id.list_menu_main);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not a MenuEntry are passed over.
            if (adapter.getItem(i) instanceof MenuEntry && ((MenuEntry) adapter.getItem(i)).menuId == menuId) {
                // getView builds a fresh row view for position i, and the tap goes to its first
                // view with a click listener; performClick returns true only if a listener ran.
                assertTrue(clickable(adapter.getView(i, null, list)).performClick());
                AppStartTest.waitFor(() -> true);
                return;
            }
        }
        // Reaching the end means there is no MenuEntry with this id, which fails the test by name.
        throw new AssertionError("no menu row " + menuId);
    }

    /** The drawer's close animation ends: the drawer listener opens what was chosen. */
    static void drawerClosed(ActivityWW activity) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.WW_Drawer);
        drawer.closeDrawer(GravityCompat.START, false);
        AppStartTest.waitFor(() -> true);
    }

    /** Opens Settings > data backup through the drawer's backup dialog (its settings button). */
    static PreferenceFragment openDataManage(ActivityWW activity) throws InterruptedException {
        // Menu id 3 opens a dialog whose title button leads to the backup settings. The choice is
        // acted on only after the drawer closes, so the click comes before drawerClosed.
        tapMenu(activity, 3);
        lastDialog(activity).getView().findViewById(R.id.cvadialog_layout_title_btn_b).performClick();
        drawerClosed(activity);
        // Waits up to about five seconds for the settings fragment, then returns it, or null if it
        // never came.
        AppStartTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PrefFragment") != null);
        return (PreferenceFragment) activity.getSupportFragmentManager().findFragmentByTag("PrefFragment");
    }

    /** Taps the settings row with this key. */
    static void tapRow(PreferenceFragment settings, String key) throws InterruptedException {
        ListView list = settings.getListView();
        List<PreferenceItem> items = settings.visibleItems;
        // Positions in visibleItems are taken to match the adapter positions of the list, so index
        // i picks both the key and the row.
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(items.get(i).tag)) {
                assertTrue(clickable(list.getAdapter().getView(i, null, list)).performClick());
                AppStartTest.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The view of a row that takes the tap. */
    static View clickable(View view) {
        // Searches depth first and returns the view itself if it has a click listener, otherwise
        // the first such descendant, otherwise null; a null makes the callers fail on performClick
        // with a NullPointerException.
        if (view.hasOnClickListeners()) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static CustomAlertDialog lastDialog(ActivityWW activity) {
        CustomAlertDialog last = null;
        // Fragments come in the manager's order, so the last added dialog with a view is taken as
        // the one on top.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.isAdded() && f.getView() != null) last = (CustomAlertDialog) f;
        }
        assertNotNull("a dialog shows", last);
        return last;
    }

    static void clickButton(ActivityWW activity, int id) throws InterruptedException {
        lastDialog(activity).getView().findViewById(id).performClick();
        AppStartTest.waitFor(() -> true);
    }

    static String dialogText(ActivityWW activity, int id) {
        return ((TextView) lastDialog(activity).getView().findViewById(id)).getText().toString();
    }

    /** The document picker the app started returns this file, as the system does. */
    static void pickDocument(ActivityWW activity, String action, File file) {
        // Each call consumes the next start-for-result, so every picker is answered once and in
        // order.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("a picker starts", started);
        assertEquals(action, started.intent.getAction());
        // The result carries a file Uri in its data, the form in which a picker returns a
        // document.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static int weightRows(Context context) {
        AppDataHolder db = new AppDataHolder(context);
        db.openDatabase(0);
        // COUNT(*) yields exactly one row with one column, so moveToFirst always finds it.
        Cursor c = db.getDatabase().rawQuery("SELECT COUNT(*) FROM weightdatum", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeDatabase();
        return n;
    }

    static void addWeight(Context context, String date, String weight) {
        AppDataHolder db = new AppDataHolder(context);
        db.openDatabase(1);
        ContentValues v = new ContentValues();
        v.put("w_date", date);
        v.put("w_weight", weight);
        // The remaining columns get "0", "false" or an empty memo so the row is complete.
        for (String k : new String[]{"w_fat", "w_val_a", "w_val_b", "w_val_c"}) v.put(k, "0");
        for (String k : new String[]{"w_exer", "w_drunk", "w_check_a", "w_check_b", "w_check_c"}) v.put(k, "false");
        v.put("w_memo", "");
        db.getDatabase().insert("weightdatum", null, v);
        db.closeDatabase();
    }

    @Test
    public void backUpToAFileAndRestoreIt() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        addWeight(activity, "2026-12-01", "7050");
        addWeight(activity, "2026-12-02", "7010");
        AppUtils.savePreferences(activity, new ListItem("toweight", "65"));
        // The file lives in the app's data directory, the parent of its cache directory.
        File backup = new File(activity.getCacheDir().getParentFile(), "picked-backup.db");

        PreferenceFragment settings = openDataManage(activity);
        tapRow(settings, "DM_SD_Backup");
        clickButton(activity, R.id.cvadialog_layout_button_posi);
        pickDocument(activity, Intent.ACTION_CREATE_DOCUMENT, backup);
        // The copy is done once the file is as long as the database.
        long whole = activity.getDatabasePath("weight.db").length();
        AppStartTest.waitFor(() -> backup.length() == whole);
        assertEquals(whole, backup.length());

        // The table is emptied directly and toweight is set to 80, so a successful restore shows
        // as two rows and "65" again.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("weight.db").getPath(), null, 0);
        db.delete("weightdatum", null, null);
        db.close();
        AppUtils.savePreferences(activity, new ListItem("toweight", "80"));
        assertEquals(0, weightRows(activity));

        tapRow(settings, "DM_SD_Restore");
        pickDocument(activity, Intent.ACTION_OPEN_DOCUMENT, backup);
        // The restore shows a confirmation first; its message is compared with the string resource
        // here and with the English text below.
        AppStartTest.waitFor(() -> activity.getString(R.string.dhb_ivi).equals(dialogTextOrNull(activity)));
        assertEquals("This backup file will replace your current records. Restore it?", dialogTextOrNull(activity));
        confirmRestore(activity);
        assertEquals(2, weightRows(activity));
        assertEquals("65", PrefsHelper.getPreferences(activity).getString("toweight", ""));
    }

    /** OK in the restore confirmation; returns once the restore has written the settings back. */
    static void confirmRestore(ActivityWW activity) throws InterruptedException {
        // The restore reads this setting back from the database once its copy is in place.
        PrefsHelper.getPreferences(activity).edit().remove("alarmtime_weight").commit();
        // The removal above has to come before this click; otherwise contains() would already be
        // true and the wait would end before the restore.
        clickButton(activity, R.id.cvadialog_layout_button_posi);
        AppStartTest.waitFor(() -> PrefsHelper.getPreferences(activity).contains("alarmtime_weight"));
    }

    static String dialogTextOrNull(ActivityWW activity) {
        // Unlike lastDialog, this does not assert. It returns the first visible message of any
        // dialog with a view, or null, so it can be polled inside waitFor.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.getView() != null) {
                TextView t = f.getView().findViewById(R.id.cvadialog_layout_message);
                if (t != null && t.getVisibility() == View.VISIBLE) return t.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void eMailABackup() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        DriveBackupTest.online(activity);
        File backup = new File(activity.getCacheDir().getParentFile(), "picked-backup.db");
        // A copy of the live database is the file the picker hands back.
        java.nio.file.Files.copy(activity.getDatabasePath("weight.db").toPath(), backup.toPath());
        PreferenceFragment settings = openDataManage(activity);
        tapRow(settings, "DM_SD_Email");
        pickDocument(activity, Intent.ACTION_OPEN_DOCUMENT, backup);
        // A one-element array lets the lambda store the chooser it found, because captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        AppStartTest.waitFor(() -> (chooser[0] = startedChooser(activity)) != null);
        assertNotNull("the share chooser opens", chooser[0]);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's stream is the picked file's own Uri.
        assertEquals(Uri.fromFile(backup), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A chooser the app started since the last look, if any. */
    static Intent startedChooser(ActivityWW activity) {
        Intent started;
        // Drains the queue of started activities; any intent that is not a chooser is consumed and
        // dropped.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) return started;
        }
        return null;
    }

    @Test
    public void aFileThatIsNoBackupIsRefused() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        addWeight(activity, "2026-12-01", "7050");
        File notes = new File(activity.getCacheDir().getParentFile(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a backup".getBytes("UTF-8"));
        }
        PreferenceFragment settings = openDataManage(activity);
        tapRow(settings, "DM_SD_Restore");
        pickDocument(activity, Intent.ACTION_OPEN_DOCUMENT, notes);
        // The resource's %s is replaced by the app name to give the expected refusal text.
        String refusal = activity.getString(R.string.dhb_ive).replace("%s", activity.getString(R.string.app_name));
        AppStartTest.waitFor(() -> refusal.equals(dialogTextOrNull(activity)));
        assertEquals(refusal, dialogTextOrNull(activity));
        // A refused file leaves no weight.tmp in the cache directory, and the one seeded row
        // stays.
        assertFalse(new File(activity.getCacheDir(), "weight.tmp").exists());
        assertEquals(1, weightRows(activity));

        // A backup that passed the check but is gone when OK is pressed is refused the same way,
        // and the settings stay.
        clickButton(activity, R.id.cvadialog_layout_button_posi);
        File backup = new File(activity.getCacheDir().getParentFile(), "picked-backup.db");
        java.nio.file.Files.copy(activity.getDatabasePath("weight.db").toPath(), backup.toPath());
        tapRow(settings, "DM_SD_Restore");
        pickDocument(activity, Intent.ACTION_OPEN_DOCUMENT, backup);
        AppStartTest.waitFor(() -> activity.getString(R.string.dhb_ivi).equals(dialogTextOrNull(activity)));
        // The accepted pick leaves weight.tmp in the cache directory, and assertTrue checks that
        // it was there; deleting it before OK makes the restore fail.
        assertTrue(new File(activity.getCacheDir(), "weight.tmp").delete());
        AppUtils.savePreferences(activity, new ListItem("toweight", "80"));
        clickButton(activity, R.id.cvadialog_layout_button_posi);
        AppStartTest.waitFor(() -> refusal.equals(dialogTextOrNull(activity)));
        assertEquals(refusal, dialogTextOrNull(activity));
        // toweight keeps the 80 set before OK, so the failed restore wrote no settings back.
        assertEquals("80", PrefsHelper.getPreferences(activity).getString("toweight", ""));
    }
}
