/*
 * Checks the export of weight and diet records to Excel files, and that only premium users get
 * one. Records are written to the database before launch, and premium is granted through the
 * purchases library's test entitlement. The export is run through the menu and its dialogs, and
 * the document-picker result is fed back so the app copies its cached sheet to a chosen file,
 * which jxl then reads. The unpaid test checks that the offer is shown and no file or picker
 * appears. unpaid resets the entitlement and the shared PremiumManager flags so one test's
 * purchase does not carry into another.
 */
package com.braleria.weightwar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import app.callbacks.AppDataHolder;
import app.ui.PremiumManager;

import com.revenuecat.purchases.Purchases;

import crypto.AesCipher;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/** The weight and diet records exported to an Excel sheet, for premium users only. */
@RunWith(RobolectricTestRunner.class)
public class ExcelExportTest {
    // PremiumManager's entitlement id, through the same cipher call it makes.
    private final String entitlement = new AesCipher(10).decrypt(null, "WddLEzxlxvLx7SLV6IbUxw==");

    @After
    public void unpaid() {
        Purchases.setTestEntitlement(entitlement, false);
        PremiumManager.instance.premium = false;
        PremiumManager.instance.subscribed = false;
        PremiumManager.instance.adsRemoved = false;
        PremiumManager.instance.lifetime = false;
    }

    /**
     * Builds a yyyy-MM-dd string in the local calendar for that many days before now; Calendar
     * months start at 0, so MONTH 0 is written as 01.
     */
    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static void addMeals(Context context, String date, String breakfast, String dinner) {
        // Lunch and snack are left empty, so in the sheet only the breakfast column (1) and the
        // dinner column (3) carry text.
        AppDataHolder db = new AppDataHolder(context);
        db.openDatabase(1);
        ContentValues v = new ContentValues();
        v.put("d_date", date);
        v.put("d_breakfast", breakfast);
        v.put("d_lunch", "");
        v.put("d_dinner", dinner);
        v.put("d_snack", "");
        db.getDatabase().insert("dietdatum", null, v);
        db.closeDatabase();
    }

    /** Export menu, the period dialog's OK, then "save to the device" and the picked document. */
    static File export(ActivityWW activity, String name) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.menu_content_export);
        AppStartTest.waitFor(() -> true);
        // OK on the period dialog leads to the dialog where the save destination is chosen.
        DeviceBackupTest.clickButton(activity, R.id.cvadialog_layout_button_posi);
        // The main thread never waits for the export: it keeps drawing while the sheet is written.
        Thread main = Thread.currentThread();
        // While the save row is tapped, the watcher samples the main thread's stack and sets
        // waited if Thread.join ever appears in it.
        AtomicBoolean tapping = new AtomicBoolean(true), waited = new AtomicBoolean();
        Thread watcher = new Thread(() -> {
            while (tapping.get()) {
                StackTraceElement[] stack = main.getStackTrace();
                // Still tapping once the stack is taken, so this is not the join on the watcher.
                if (!tapping.get()) break;
                for (StackTraceElement e : stack) {
                    if (e.getClassName().equals(Thread.class.getName()) && e.getMethodName().equals("join")) waited.set(true);
                }
            }
        });
        watcher.start();
        DriveBackupTest.tapDialogItem(activity, activity.getString(R.string.dhb_tdb));
        tapping.set(false);
        // Joining only after tapping is false, together with the check inside the loop, keeps this
        // join from being counted.
        watcher.join();
        assertFalse(waited.get());
        // The export ends by asking for a document, so the picker request must be queued before a
        // file can be picked.
        AppStartTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The target file is placed in the app's data directory, the parent of its cache.
        File picked = new File(activity.getCacheDir().getParentFile(), name);
        DeviceBackupTest.pickDocument(activity, Intent.ACTION_CREATE_DOCUMENT, picked);
        // The copy is done once the file is as long as the sheet the app wrote to its cache.
        File weight = new File(activity.getCacheDir(), "weight.wwe");
        File diet = new File(activity.getCacheDir(), "diet.wwe");
        // Either cache sheet may be the one copied, depending on the tab that was exported, so the
        // length of each is compared.
        AppStartTest.waitFor(() -> picked.length() > 0 && (picked.length() == weight.length() || picked.length() == diet.length()));
        return picked;
    }

    static List<String> column(Sheet sheet, int col) {
        List<String> out = new ArrayList<>();
        // The first three rows are skipped, and empty text cells are left out.
        for (int row = 3; row < sheet.getRows(); row++) {
            Cell cell = sheet.getCell(col, row);
            // Number cells give a double, so the weight stored as "7120" is read as 71.2.
            if (cell instanceof NumberCell) out.add(String.valueOf(((NumberCell) cell).getValue()));
            else if (!cell.getContents().isEmpty()) out.add(cell.getContents());
        }
        return out;
    }

    @Test
    public void premiumExportsTheWeightAndDietSheets() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The records go in through the application context before the activity starts.
        DeviceBackupTest.addWeight(app, daysAgo(0), "7050");
        DeviceBackupTest.addWeight(app, daysAgo(2), "7120");
        addMeals(app, daysAgo(1), "oatmeal", "rice and fish");
        // The entitlement is granted before launch, and the test waits for PremiumManager to
        // report premium.
        Purchases.setTestEntitlement(entitlement, true);
        ActivityWW activity = AppStartTest.launch();
        AppStartTest.waitFor(() -> PremiumManager.instance.premium);
        assertTrue(PremiumManager.instance.premium);
        DriveBackupTest.online(activity);

        File weights = export(activity, "weights.xls");
        Sheet sheet = Workbook.getWorkbook(weights).getSheet(0);
        // The weight from two days ago comes first, so rows run from oldest to newest.
        assertEquals(List.of("71.2", "70.5"), column(sheet, 1));

        // Tab b is the diet page, so the second export writes the meals sheet.
        activity.findViewById(R.id.content_tab_button_b).performClick();
        AppStartTest.waitFor(() -> true);
        File meals = export(activity, "meals.xls");
        Sheet diet = Workbook.getWorkbook(meals).getSheet(0);
        assertEquals(List.of("oatmeal"), column(diet, 1));
        assertEquals(List.of("rice and fish"), column(diet, 3));
    }

    @Test
    public void unpaidUsersGetTheOfferAndNoFile() throws Exception {
        DeviceBackupTest.addWeight(RuntimeEnvironment.getApplication(), daysAgo(0), "7050");
        ActivityWW activity = AppStartTest.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_content_export);
        AppStartTest.waitFor(() -> true);
        // Without premium, the export menu shows this title instead of the period dialog.
        assertEquals(activity.getString(R.string.exx_mnt), DeviceBackupTest.lastDialog(activity).getView()
                .<android.widget.TextView>findViewById(R.id.cvadialog_layout_title_text).getText().toString());
        assertTrue(DriveBackupTest.hasDialogRow(activity, activity.getString(R.string.ads_rmz)));
        // No sheet was written to the cache, and no document picker was requested.
        assertFalse(new File(activity.getCacheDir(), "weight.wwe").exists());
        org.junit.Assert.assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
