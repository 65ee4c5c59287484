/*
 * Tests Google Drive backup, restore, automatic backup and sign-out against LocalDriveServer,
 * which keeps its files in a temporary directory. Each test points the drive.rootUrl system
 * property at its own server. Tests launch the activity, fake a validated Wi-Fi connection, open
 * the backup rows from the drawer, run the sign-in screen the app asks for, and check the server's
 * files by reading its JSON metadata. The static helpers find CustomAlertDialog fragments among
 * the activity's fragments and read their item lists; ExcelExportTest uses them as well.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs.PrefsHelper;
import app.ui.CustomAlertDialog;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import drive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Google Drive backup, restore and automatic backup against a Drive server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {
    /**
     * Created for each test in startDrive and stopped in stopDrive.
     */
    private LocalDriveServer server;
    private File driveDir;

    @Before
    public void startDrive() throws Exception {
        // A new temporary directory per test keeps one test's uploads out of the next test's file
        // list.
        driveDir = Files.createTempDirectory("drive").toFile();
        // Port 0 is passed here, and the real address is then read back through getRootUrl.
        server = new LocalDriveServer(driveDir, 0);
        server.start();
        // This is set after start, so the URL carries the server's address.
        System.setProperty("drive.rootUrl", server.getRootUrl());
    }

    @After
    public void stopDrive() {
        // The property is cleared first, so no later code in the run can pick up this server's
        // URL.
        System.clearProperty("drive.rootUrl");
        server.stop();
    }

    /** A Wi-Fi connection with validated internet, as a connected device has. */
    static void online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the active network, so any code that asks about the
        // active network sees internet, validated and Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Names of the files the Drive server holds (not the folders). */
    List<String> driveFiles() throws Exception {
        List<String> names = new ArrayList<>();
        // Each stored item has a .json metadata file at the top of driveDir; listFiles returns
        // null when the directory cannot be read, which leads to an empty list.
        File[] metas = driveDir.listFiles((d, n) -> n.endsWith(".json"));
        if (metas != null) {
            for (File meta : metas) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(meta.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                // Folders are left out by their mime type; the names come back in listing order,
                // not sorted.
                if (!"application/vnd.google-apps.folder".equals(o.get("mimeType").getAsString())) names.add(o.get("name").getAsString());
            }
        }
        return names;
    }

    /** Taps the row of the shown dialog's list that reads this text. */
    static void tapDialogItem(ActivityWW activity, String text) throws InterruptedException {
        // Rows are built fresh through adapter.getView with no view to reuse, so the search does
        // not depend on which rows are on screen.
        ListView list = DeviceBackupTest.lastDialog(activity).getView().findViewById(R.id.cvadialog_layout_items);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (hasText(row, text)) {
                // If the row has a clickable child, that child gets the click; otherwise the
                // list's item click is fired for that position.
                View tap = DeviceBackupTest.clickable(row);
                if (tap != null) tap.performClick();
                else list.performItemClick(row, i, adapter.getItemId(i));
                // The condition holds at once; the call runs after the click and before returning.
                AppStartTest.waitFor(() -> true);
                return;
            }
        }
        // Reached only when no row contains the text.
        throw new AssertionError("no dialog row " + text);
    }

    static boolean hasText(View view, String text) {
        // contentEquals compares the text as characters, so styled text matches too; the search
        // goes depth-first through child groups.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The drawer's backup menu, then one of its rows; the drawer closes and the job starts. */
    static void driveMenu(ActivityWW activity, int item) throws InterruptedException {
        DeviceBackupTest.tapMenu(activity, 3);
        tapDialogItem(activity, activity.getString(item));
        // The job is said to start once the drawer has closed, so later steps wait until that has
        // happened.
        DeviceBackupTest.drawerClosed(activity);
    }

    /** The sign-in screen the app started runs and its result comes back, as the system does. */
    static void signInScreen(ActivityWW activity) {
        // This takes the app's queued sign-in request; it is null if no sign-in was asked for.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("sign-in starts", started);
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        // The hub's result code and data are delivered back to the app for the intent it started.
        shadowOf(activity).receiveResult(started.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    @Test
    public void backUpUnderANameAndRestoreIt() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        // The device is put online before any Drive row is tapped.
        online(activity);
        DeviceBackupTest.addWeight(activity, "2026-12-01", "7050");
        DeviceBackupTest.addWeight(activity, "2026-12-02", "7010");

        driveMenu(activity, R.string.dhb_gdb);
        DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
        signInScreen(activity);
        // The wait ends only once the dialog's message is gone and the name field has appeared.
        AppStartTest.waitFor(() -> DeviceBackupTest.dialogTextOrNull(activity) == null
                && findEdit(activity) != null);
        EditText name = findEdit(activity);
        assertNotNull("the name dialog shows", name);
        name.setText("before-holiday");
        DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
        // driveFilesOrEmpty is used while waiting, so a metadata file that fails to read counts as
        // no files and the check simply tries again.
        AppStartTest.waitFor(() -> driveFilesOrEmpty().contains("before-holiday"));
        // Exactly one file is expected, and it must carry the typed name.
        assertEquals(List.of("before-holiday"), driveFiles());

        // Flag 0 is OPEN_READWRITE; every weight row is deleted, so only the restore can bring
        // back the two records.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("weight.db").getPath(), null, 0);
        db.delete("weightdatum", null, null);
        db.close();

        driveMenu(activity, R.string.dhb_gdr);
        AppStartTest.waitFor(() -> hasDialogRow(activity, "before-holiday"));
        tapDialogItem(activity, "before-holiday");
        // The restore waits for this confirmation text before confirming.
        AppStartTest.waitFor(() -> activity.getString(R.string.dhb_ivi).equals(DeviceBackupTest.dialogTextOrNull(activity)));
        DeviceBackupTest.confirmRestore(activity);
        // Both weights added earlier must be back.
        assertEquals(2, DeviceBackupTest.weightRows(activity));
    }

    @Test
    public void aDueAutomaticBackupUploadsAndOnlyFiveRemain() throws Exception {
        ActivityWW activity = AppStartTest.launch();
        online(activity);
        driveMenu(activity, R.string.dhb_gar);
        DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
        signInScreen(activity);
        AppStartTest.waitFor(() -> dialogWith(activity, R.id.dialog_setting_gdauto_cycle) != null);
        // Clicking the cycle field opens a list of choices, and the dhb_bpb row is picked from it.
        dialogWith(activity, R.id.dialog_setting_gdauto_cycle).getView().findViewById(R.id.dialog_setting_gdauto_cycle).performClick();
        AppStartTest.waitFor(() -> true);
        tapDialogItem(activity, activity.getString(R.string.dhb_bpb));
        // OK on the same auto-backup dialog stores the chosen cycle, which the next wait reads
        // back as "1".
        dialogWith(activity, R.id.dialog_setting_gdauto_cycle).getView().findViewById(R.id.cvadialog_layout_button_posi).performClick();
        android.content.SharedPreferences prefs = PrefsHelper.getPreferences(activity);
        AppStartTest.waitFor(() -> "1".equals(prefs.getString("gd_autobackup_cycle", "0")));
        assertEquals("1", prefs.getString("gd_autobackup_cycle", "0"));

        // Five earlier automatic backups are in the app's folder.
        com.google.api.services.drive.Drive drive = app.ui.CloudBackupManager.driveHolder.driveService;
        String folder = drive.files().create(new com.google.api.services.drive.model.File().setName("WeightWar")
                .setMimeType("application/vnd.google-apps.folder").setParents(List.of("root"))).execute().getId();
        // Five files named old0_auto to old4_auto are created, each with one byte, and the 5 ms
        // sleeps give them separate creation times, with old0 the oldest.
        for (int i = 0; i < 5; i++) {
            drive.files().create(new com.google.api.services.drive.model.File().setName("old" + i + "_auto")
                            .setMimeType("application/octet-stream").setParents(List.of(folder)),
                    new com.google.api.client.http.ByteArrayContent("application/octet-stream", new byte[]{1})).execute();
            Thread.sleep(5);
        }
        // A backup is due: records changed since the last one, a day ago.
        prefs.edit().putBoolean("gd_autobackup_need", true)
                .putString("gd_autobackup_lastbackup", Long.toString(System.currentTimeMillis() - 86400000L - 1000)).commit();

        // The preference edit above marks a backup as needed, with the last one 86,400,000 ms (a
        // day) plus 1000 ms ago; the pause and resume then take the activity back through
        // onResume.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // With six automatic files, the wait ends when the need flag is cleared and only five
        // remain.
        AppStartTest.waitFor(() -> !prefs.getBoolean("gd_autobackup_need", true) && driveFilesOrEmpty().size() == 5);
        List<String> left = driveFiles();
        assertEquals(5, left.size());
        // The oldest one, old0, is the file removed; the newest old one stays, together with one
        // new automatic backup.
        assertFalse(left.contains("old0_auto"));
        assertTrue(left.contains("old4_auto"));
        assertTrue(left.stream().anyMatch(n -> !n.startsWith("old") && n.contains("_auto")));
    }

    @Test
    public void disconnectSignsOutAndTurnsAutomaticBackupOff() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected here instead of being lost, and the final
        // assertion needs the list to be empty.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            ActivityWW activity = AppStartTest.launch();
            online(activity);
            // The cycle is set to 7 first, so the later change to "0" shows that automatic backup
            // was turned off.
            PrefsHelper.getPreferences(activity).edit().putString("gd_autobackup_cycle", "7").commit();
            driveMenu(activity, R.string.dhb_gar);
            DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
            signInScreen(activity);
            AppStartTest.waitFor(() -> dialogWith(activity, R.id.dialog_setting_gdauto_cycle) != null);
            assertNotNull(app.ui.CloudBackupManager.driveHolder);
            // The title button starts the disconnect, and the positive button then confirms it.
            dialogWith(activity, R.id.dialog_setting_gdauto_cycle).getView().findViewById(R.id.cvadialog_layout_title_btn_a).performClick();
            AppStartTest.waitFor(() -> true);
            DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
            AppStartTest.waitFor(() -> "0".equals(PrefsHelper.getPreferences(activity).getString("gd_autobackup_cycle", "")));
            // After disconnecting, both the Drive holder and the last signed-in account must be
            // cleared.
            assertEquals(null, app.ui.CloudBackupManager.driveHolder);
            assertEquals(null, com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity));
            assertEquals("0", PrefsHelper.getPreferences(activity).getString("gd_autobackup_cycle", ""));
            assertEquals(List.of(), crashes);
        } finally {
            // The original handler is put back even if an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Returns the first CustomAlertDialog whose view contains the id, or null while none does, so
     * it can be used inside a wait.
     */
    static CustomAlertDialog dialogWith(ActivityWW activity, int viewId) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.getView() != null && f.getView().findViewById(viewId) != null) {
                return (CustomAlertDialog) f;
            }
        }
        return null;
    }

    /**
     * Any read failure turns into an empty list, so callers inside a wait retry instead of
     * failing.
     */
    List<String> driveFilesOrEmpty() {
        try {
            return driveFiles();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Searches every CustomAlertDialog's item list and skips dialogs that have no list or no
     * adapter yet.
     */
    static boolean hasDialogRow(ActivityWW activity, String text) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.getView() != null) {
                ListView list = f.getView().findViewById(R.id.cvadialog_layout_items);
                if (list == null || list.getAdapter() == null) continue;
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    if (hasText(list.getAdapter().getView(i, null, list), text)) return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the backup-name field from whichever CustomAlertDialog has one, or null.
     */
    static EditText findEdit(ActivityWW activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomAlertDialog && f.getView() != null) {
                EditText e = f.getView().findViewById(R.id.dialog_setting_gdbackup_edit);
                if (e != null) return e;
            }
        }
        return null;
    }
}
