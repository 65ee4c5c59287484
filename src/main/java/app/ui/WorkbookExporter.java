/*
 * Builds a one-sheet Excel workbook of diet or weight entries in the cache directory, on whatever
 * thread runs it. It then posts a DocumentCreateRunnable to the main thread. Mode 0 reads a
 * DietInputFragment and writes diet.wwe. Any other mode reads a WeightInputFragment and writes
 * weight.wwe. Both paths turn the inclusive index range x..y, in either direction, into positions
 * in WeightChartData.weightRecords. They then write one row per position under a title row and a
 * header row. Any exception ends the export silently and nothing is posted.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.core.AppContextHolder;

import com.braleria.weightwar.R;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import app.tasks.DocumentCreateRunnable;

public final class WorkbookExporter implements Runnable {
    /**
     * First record index, inclusive; rows start with this record.
     */
    public final int x;
    /**
     * Last record index, inclusive; it may be below x, in which case records are written in
     * descending order.
     */
    public final int y;
    public final Fragment fragment;
    /**
     * Passed unchanged to DocumentCreateRunnable, as is notify.
     */
    public final String tag;
    public final boolean notify;
    /**
     * 0 selects the diet sheet, any other value the weight sheet; fragment must have the matching
     * type, or the cast throws and the export never starts.
     */
    public final int mode;

    public WorkbookExporter(int start, int end, Fragment fragment, String folderTag, boolean notifyCreated, int mode) {
        this.mode = mode;
        this.x = start;
        this.y = end;
        this.fragment = fragment;
        this.tag = folderTag;
        this.notify = notifyCreated;
    }

    @Override
    public final void run() {
        int i;
        switch (mode) {
            case 0 -> {
                DietInputFragment dietInputFragment = (DietInputFragment) fragment;
                Handler hd = new Handler(Looper.getMainLooper());
                ArrayList<Integer> records = new ArrayList<>();
                records.clear();
                int n;
                // Inclusive at both ends. x=2, y=5 gives 2,3,4,5; x=5, y=2 gives 5,4,3,2; x==y
                // takes the else branch and gives only x.
                if (x < y) {
                    for (n = x; n <= y; n++) records.add(n);
                } else {
                    for (n = x; n >= y; n--) records.add(n);
                }
                WritableWorkbook wb = null;
                try {
                    // The cache directory falls back to AppContextHolder.context when hostContext
                    // is null, but the sheet name and text below are read from hostContext only.
                    String fname = (dietInputFragment.hostContext == null ? AppContextHolder.context : dietInputFragment.hostContext).getCacheDir().toString() + File.separator + "diet.wwe";
                    wb = Workbook.createWorkbook(new File(fname));
                    // Redefines the TAN palette slot to this RGB, so the header background set
                    // through wcf2 uses it. The weight branch gives the same slot its own colour.
                    wb.setColourRGB(Colour.TAN, 0xFC, 0xE4, 0xD6);
                    WritableSheet sheetX = wb.createSheet(dietInputFragment.hostContext.getString(R.string.tab_text_b), 0);
                    // jxl widths are in characters: the date column is 20 wide, and each of the
                    // four meal columns is 24.
                    sheetX.setColumnView(0, 20);
                    sheetX.setColumnView(1, 24);
                    sheetX.setColumnView(2, 24);
                    sheetX.setColumnView(3, 24);
                    sheetX.setColumnView(4, 24);
                    // Three fonts: a 22-point underlined title, a 12-point header and a 10-point
                    // body.
                    WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 22);
                    wf1.setItalic(false);
                    wf1.setUnderlineStyle(UnderlineStyle.SINGLE);
                    wf1.setColour(Colour.BLACK);
                    WritableFont wf2 = new WritableFont(WritableFont.ARIAL, 12);
                    wf2.setItalic(false);
                    wf2.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);
                    wf2.setColour(Colour.BLACK);
                    WritableFont wf3 = new WritableFont(WritableFont.ARIAL, 10);
                    wf3.setItalic(false);
                    wf3.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);
                    wf3.setColour(Colour.BLACK);
                    WritableCellFormat wcf1 = new WritableCellFormat(wf1);
                    wcf1.setAlignment(Alignment.CENTRE);
                    wcf1.setVerticalAlignment(VerticalAlignment.CENTRE);
                    WritableCellFormat wcf2 = new WritableCellFormat(wf2);
                    wcf2.setAlignment(Alignment.CENTRE);
                    wcf2.setVerticalAlignment(VerticalAlignment.CENTRE);
                    wcf2.setBorder(Border.ALL, BorderLineStyle.THIN);
                    wcf2.setBackground(Colour.TAN);
                    // Body cells wrap, so long meal text stays inside the fixed 800 row height
                    // (twentieths of a point, so 40 points).
                    WritableCellFormat wcf3 = new WritableCellFormat(wf3);
                    wcf3.setAlignment(Alignment.CENTRE);
                    wcf3.setVerticalAlignment(VerticalAlignment.CENTRE);
                    wcf3.setBorder(Border.ALL, BorderLineStyle.THIN);
                    wcf3.setWrap(true);
                    // The title spans columns 0 to 4 of row 0. Row 1 is left empty as a spacer,
                    // and row 2 holds the headers.
                    sheetX.mergeCells(0, 0, 4, 0);
                    sheetX.setRowView(0, 800);
                    sheetX.addCell(new Label(0, 0, dietInputFragment.hostContext.getString(R.string.exx_eyc), wcf1));
                    sheetX.setRowView(2, 800);
                    sheetX.addCell(new Label(0, 2, dietInputFragment.hostContext.getString(R.string.iwf_tia), wcf2));
                    sheetX.addCell(new Label(1, 2, dietInputFragment.hostContext.getString(R.string.idf_dia), wcf2));
                    sheetX.addCell(new Label(2, 2, dietInputFragment.hostContext.getString(R.string.idf_dib), wcf2));
                    sheetX.addCell(new Label(3, 2, dietInputFragment.hostContext.getString(R.string.idf_dic), wcf2));
                    sheetX.addCell(new Label(4, 2, dietInputFragment.hostContext.getString(R.string.idf_did), wcf2));
                    int count = records.size();
                    for (i = 0; i < count; i++) {
                        WeightEntry wd = (WeightEntry) WeightChartData.weightRecords.get(records.get(i));
                        // Data starts at row 3, so the i-th index lands on row i + 3. With x=5 and
                        // y=2, record 5 goes to row 3 and record 2 to row 6.
                        int row = i + 3;
                        sheetX.setRowView(row, 800);
                        // The date is formatted with the fragment's own date order and format
                        // settings; the meal columns are written as text unchanged.
                        sheetX.addCell(new Label(0, row, AppUtils.formatDateByOrder(wd.year, wd.month, wd.day, dietInputFragment.dateStyle, dietInputFragment.dateFormat), wcf3));
                        sheetX.addCell(new Label(1, row, wd.breakfast, wcf3));
                        sheetX.addCell(new Label(2, row, wd.lunch, wcf3));
                        sheetX.addCell(new Label(3, row, wd.dinner, wcf3));
                        sheetX.addCell(new Label(4, row, wd.snack, wcf3));
                    }
                    // Any exception from here on ends the export without posting the completion
                    // runnable below.
                    wb.write();
                } catch (Exception ignored) {
                    // The finally block still closes the workbook before this return completes.
                    return;
                } finally {
                    // Close is attempted even after a failed write, and a failure in close is
                    // swallowed.
                    if (wb != null) try {
                        wb.close();
                    } catch (Exception ignored) {
                    }
                }
                // Posted only when the workbook was written. The last argument differs per
                // sheet kind: 2 here, 3 for weight.
                hd.post(new DocumentCreateRunnable(dietInputFragment, tag, notify, 2));
            }
            // Weight sheet with the same layout: date, a weight number, two flag columns and a
            // memo column.
            default -> {
                WeightInputFragment weightInputFragment = (WeightInputFragment) fragment;
                Handler hd = new Handler(Looper.getMainLooper());
                WritableWorkbook wb = null;
                {
                    ArrayList<Integer> records = new ArrayList<>();
                    records.clear();
                    int n;
                    if (x < y) {
                        for (n = x; n <= y; n++) records.add(n);
                    } else {
                        for (n = x; n >= y; n--) records.add(n);
                    }
                    try {
                        String fname = (weightInputFragment.context == null ? AppContextHolder.context : weightInputFragment.context).getCacheDir().toString() + File.separator + "weight.wwe";
                        wb = Workbook.createWorkbook(new File(fname));
                        // The same TAN slot gets this sheet's own header RGB.
                        wb.setColourRGB(Colour.TAN, 189, 215, 238);
                        WritableSheet sheetX = wb.createSheet(weightInputFragment.context.getString(R.string.tab_text_a), 0);
                        // Widths: date 20, weight 24, each flag column 15 and memo 42.
                        sheetX.setColumnView(0, 20);
                        sheetX.setColumnView(1, 24);
                        sheetX.setColumnView(2, 15);
                        sheetX.setColumnView(3, 15);
                        sheetX.setColumnView(4, 42);
                        WritableFont wf1 = new WritableFont(WritableFont.ARIAL, 22);
                        wf1.setItalic(false);
                        wf1.setUnderlineStyle(UnderlineStyle.SINGLE);
                        wf1.setColour(Colour.BLACK);
                        WritableFont wf2 = new WritableFont(WritableFont.ARIAL, 12);
                        wf2.setItalic(false);
                        wf2.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);
                        wf2.setColour(Colour.BLACK);
                        WritableFont wf3 = new WritableFont(WritableFont.ARIAL, 10);
                        wf3.setItalic(false);
                        wf3.setUnderlineStyle(UnderlineStyle.NO_UNDERLINE);
                        wf3.setColour(Colour.BLACK);
                        WritableCellFormat wcf1 = new WritableCellFormat(wf1);
                        wcf1.setAlignment(Alignment.CENTRE);
                        wcf1.setVerticalAlignment(VerticalAlignment.CENTRE);
                        WritableCellFormat wcf2 = new WritableCellFormat(wf2);
                        wcf2.setAlignment(Alignment.CENTRE);
                        wcf2.setVerticalAlignment(VerticalAlignment.CENTRE);
                        wcf2.setBorder(Border.ALL, BorderLineStyle.THIN);
                        wcf2.setBackground(Colour.TAN);
                        WritableCellFormat wcf3 = new WritableCellFormat(wf3);
                        wcf3.setAlignment(Alignment.CENTRE);
                        wcf3.setVerticalAlignment(VerticalAlignment.CENTRE);
                        wcf3.setBorder(Border.ALL, BorderLineStyle.THIN);
                        wcf3.setWrap(true);
                        // wcf4 shows numbers with two decimals and is used for the weight cell and
                        // for its empty placeholder.
                        WritableCellFormat wcf4 = new WritableCellFormat(wf3, new NumberFormat("0.00"));
                        wcf4.setAlignment(Alignment.CENTRE);
                        wcf4.setVerticalAlignment(VerticalAlignment.CENTRE);
                        wcf4.setBorder(Border.ALL, BorderLineStyle.THIN);
                        wcf4.setWrap(true);
                        sheetX.mergeCells(0, 0, 4, 0);
                        sheetX.setRowView(0, 800);
                        sheetX.addCell(new Label(0, 0, weightInputFragment.context.getString(R.string.exx_eyb), wcf1));
                        sheetX.setRowView(2, 800);
                        sheetX.addCell(new Label(0, 2, weightInputFragment.context.getString(R.string.iwf_tia), wcf2));
                        sheetX.addCell(new Label(1, 2, weightInputFragment.context.getString(R.string.iwf_tib), wcf2));
                        // Headers for the two flag columns come from WeightChartData names, not
                        // from string resources.
                        sheetX.addCell(new Label(2, 2, WeightChartData.oxaName, wcf2));
                        sheetX.addCell(new Label(3, 2, WeightChartData.oxbName, wcf2));
                        sheetX.addCell(new Label(4, 2, weightInputFragment.context.getString(R.string.iwf_tie), wcf2));
                        int count = records.size();
                        for (i = 0; i < count; i++) {
                            WeightEntry wd = (WeightEntry) WeightChartData.weightRecords.get(records.get(i));
                            // The stored int is divided by 100 when written: 7350 becomes 73.5,
                            // shown as 73.50 through wcf4.
                            int weight = wd.weight;
                            int row = i + 3;
                            sheetX.setRowView(row, 800);
                            sheetX.addCell(new Label(0, row, AppUtils.formatDateByOrder(wd.year, wd.month, wd.day, weightInputFragment.dateStyle, weightInputFragment.dateFormat), wcf3));
                            // A zero weight is written as an empty text cell instead of 0.00, so
                            // days without a weight show as blank.
                            sheetX.addCell(weight == 0 ? new Label(1, row, "", wcf4) : new jxl.write.Number(1, row, (double) weight / 100, wcf4));
                            // Any non-zero flag shows a check mark and zero shows a dash; the
                            // drunk column below follows the same rule.
                            sheetX.addCell(new Label(2, row, wd.exercise != 0 ? "\u2713" : "\u2013", wcf3));
                            sheetX.addCell(new Label(3, row, wd.drunk != 0 ? "\u2713" : "\u2013", wcf3));
                            sheetX.addCell(new Label(4, row, wd.memo, wcf3));
                        }
                        wb.write();
                    } catch (Exception ignored) {
                        return;
                    } finally {
                        if (wb != null) try {
                            wb.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Reached only after finally has closed the workbook, so the runnable sees a
                    // closed file.
                    hd.post(new DocumentCreateRunnable(weightInputFragment, tag, notify, 3));
                    return;
                }
            }
        }
    }

}
