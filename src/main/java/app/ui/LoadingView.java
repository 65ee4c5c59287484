/*
 * Builds and shows a progress dialog inside a CustomAlertDialog in one of two layouts chosen by
 * style. Style 0 puts a spinner beside a label; style 1 puts a label above a horizontal bar, with
 * a percent/count row below it. Callers set title, message, cancelable and style before show,
 * which assembles the views, fills the texts and shows the dialog once. Style 0 also schedules an
 * AllowCancelTask 20 seconds later on a Timer. dismiss closes the dialog, cancels that timer, and
 * stops any later show.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.braleria.weightwar.R;

import java.util.Locale;
import java.util.Timer;

import kotlin.math.MathKt;
import kotlin.text.StringsKt;

public final class LoadingView {

    public final Context context;
    /**
     * title and message start empty; show skips the dialog title when title is blank and hides the
     * label when message is blank.
     */
    public CharSequence title;
    public CharSequence message;
    public boolean cancelable;
    /**
     * 0 selects the spinner layout and 1 the bar layout. Any other value makes show return after
     * setting shown, with nothing displayed.
     */
    public int style;

    public final LinearLayoutCompat root;
    public final ProgressBar spinner;
    public final ProgressBar progressBar;
    public final AppCompatTextView labelView;
    public final AppCompatTextView percentView;
    public final AppCompatTextView countView;
    public int progress;
    /**
     * Fixed at 100 and used as the bar's max, so the percent text equals progress whenever max is
     * 100.
     */
    public final int max;
    /**
     * Redraw throttle for the bar: the value last drawn (null until the first draw) and the time
     * of that draw in milliseconds.
     */
    public Integer lastProgress;
    public long lastUpdate;

    public int backgroundColor;
    public int textColor;
    public final int hintColor;
    public CustomAlertDialog dialog;
    /**
     * Together these make show one-shot: once either is true, show returns at once.
     */
    public boolean shown;
    public boolean cancelled;
    /**
     * Holds the pending AllowCancelTask of style 0, so both dismiss and a later schedule can
     * cancel it.
     */
    public Timer timer;

    public LoadingView(Context c) {
        context = c;
        root = new LinearLayoutCompat(c);
        spinner = new ProgressBar(c);
        progressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        labelView = new AppCompatTextView(c);
        percentView = new AppCompatTextView(c);
        countView = new AppCompatTextView(c);
        title = "";
        message = "";
        cancelable = true;
        style = 0;
        progress = 0;
        max = 100;
        lastProgress = null;
        lastUpdate = 0;

        // Packed ARGB colour ints, passed unchanged to setBackgroundColor and setTextColor.
        backgroundColor = -1;
        textColor = -14671840;
        hintColor = -10461088;
    }

    /**
     * Creates the dialog on first use and returns the same instance afterwards, so setTitle,
     * setCancelable, setCustomView and show in show() all act on one dialog.
     */
    public final CustomAlertDialog getDialog() {
        if (dialog == null) {
            CustomAlertDialog d = new CustomAlertDialog();
            d.context = context;
            dialog = d;
        }
        return dialog;
    }

    /**
     * The dialog is dismissed only on the first call, while the timer is cancelled whenever one is
     * set. Calling this before show also stops show from displaying anything.
     */
    public final void dismiss() {
        if (!cancelled) {
            cancelled = true;
            CustomAlertDialog dialog = this.dialog;
            if (dialog != null) dialog.dismissNow();
        }
        if (timer != null) {
            if (timer != null) timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears the title and makes the dialog non-cancelable, so show passes false for both
     * setCancelable arguments and displays only the label text.
     */
    public final void setMessage(String message) {
        title = "";
        this.message = message;
        cancelable = false;
    }

    public final void show(@NonNull FragmentManager fm) {
        if (shown) return;
        if (cancelled) return;
        // Set before the style switch, so even an unknown style blocks every later call.
        shown = true;
        Context c = context;
        Resources r = c.getResources();
        // Dimension values are truncated to whole pixels by the int casts.
        int padm = (int) r.getDimension(R.dimen.cvd_padm);
        int padi = (int) r.getDimension(R.dimen.cvd_padi);
        int iconSize = (int) AppUtils.dpToPx(c, 50f);
        switch (style) {
            case 0:
                // Height of the spinner plus its top and bottom margins. If 50 dp comes to 100 px
                // with padm 8 and padi 16, contentSize is 116 and the minimum height set below is
                // 2*16 + 116 = 148.
                int contentSize = (int) AppUtils.dpToPx(c, 50f) + padm * 2;
                LinearLayoutCompat.LayoutParams lps0 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayoutCompat root0 = root;
                root0.setPaddingRelative(padi, padi, padi, padi);
                root0.setOrientation(LinearLayoutCompat.HORIZONTAL);
                root0.setLayoutParams(lps0);
                root0.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                root0.setBackgroundColor(backgroundColor);
                root0.setMinimumHeight(2 * padi + contentSize);
                LinearLayoutCompat.LayoutParams lps1 =
                        new LinearLayoutCompat.LayoutParams(iconSize, iconSize);
                lps1.setMarginStart(padm);
                lps1.topMargin = padm;
                lps1.setMarginEnd(padm);
                lps1.bottomMargin = padm;
                ProgressBar spinner1 = spinner;
                spinner1.setLayoutParams(lps1);
                root0.addView(spinner1);
                LinearLayoutCompat.LayoutParams lps2 =
                        new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                lps2.setMarginStart(padm);
                lps2.topMargin = padm;
                lps2.setMarginEnd(padm);
                lps2.bottomMargin = padm;
                AppCompatTextView label0 = labelView;
                label0.setLayoutParams(lps2);
                root0.addView(label0);
                label0.setTextColor(textColor);
                label0.setTextSize(0, r.getDimension(R.dimen.cvd_fnta));
                // 1 is TEXT_ALIGNMENT_GRAVITY and 5 is TEXT_DIRECTION_LOCALE, so the text follows
                // the view's gravity and the locale's direction.
                label0.setTextAlignment(1);
                label0.setTextDirection(5);
                // setFallbackLineSpacing exists only from API 28, hence the version check.
                if (Build.VERSION.SDK_INT >= 28) {
                    label0.setFallbackLineSpacing(false);
                }
                label0.setLineSpacing(r.getDimension(R.dimen.cvd_padl), 1.0f);
                // Cancels any earlier timer so only one AllowCancelTask is ever pending.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                Timer timer1 = new Timer();
                // Runs once, 20000 ms after show, on the Timer's own background thread rather than
                // the main thread.
                timer1.schedule(new AllowCancelTask(this), 20000L);
                timer = timer1;
                break;
            case 1:
                LinearLayoutCompat.LayoutParams lps3 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                                , ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayoutCompat root1 = root;
                // Style 1 pads by both dimensions. With padi 16 and padm 8, padding is 24 and the
                // minimum height is 2*24 + (8 + 16*5) = 136.
                int padding = padi + padm;
                root1.setPaddingRelative(padding, padding, padding, padding);
                root1.setOrientation(LinearLayoutCompat.VERTICAL);
                root1.setLayoutParams(lps3);
                root1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                root1.setBackgroundColor(backgroundColor);
                root1.setMinimumHeight(2 * padding + ((padm + padi * 5)));
                LinearLayoutCompat.LayoutParams lps4 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                lps4.setMarginStart(0);
                lps4.topMargin = padi;
                lps4.setMarginEnd(0);
                lps4.bottomMargin = padi;
                AppCompatTextView label1 = labelView;
                label1.setLayoutParams(lps4);
                root1.addView(label1);
                // Blank spacer, padding pixels tall, separating the label from the bar.
                ViewGroup.LayoutParams lps5 =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                padding);
                View child1 = new View(c);
                child1.setLayoutParams(lps5);
                child1.setPaddingRelative(0, 0, 0, 0);
                root1.addView(child1);
                LinearLayoutCompat.LayoutParams lps6 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) AppUtils.dpToPx(c, 8f));
                lps6.setMarginStart(0);
                lps6.topMargin = 0;
                lps6.setMarginEnd(0);
                lps6.bottomMargin = 0;
                lps6.gravity = Gravity.CENTER;
                ProgressBar pb0 = progressBar;
                pb0.setLayoutParams(lps6);
                root1.addView(pb0);
                LinearLayoutCompat.LayoutParams lps7 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) AppUtils.dpToPx(c, 24f));
                lps7.setMarginStart(0);
                lps7.topMargin = padi;
                lps7.setMarginEnd(0);
                lps7.bottomMargin = padi;
                LinearLayoutCompat row = new LinearLayoutCompat(c);
                row.setPaddingRelative(0, 0, 0, 0);
                row.setOrientation(LinearLayoutCompat.HORIZONTAL);
                row.setLayoutParams(lps7);
                // In this row the percent text sits at the start, a weight-1 filler takes the free
                // width, and the count text is pushed to the end.
                row.setGravity(Gravity.CENTER);
                root1.addView(row);
                LinearLayoutCompat.LayoutParams lps8 =
                        new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                                , ViewGroup.LayoutParams.MATCH_PARENT);
                lps8.setMarginStart(0);
                lps8.topMargin = 0;
                lps8.setMarginEnd(0);
                lps8.bottomMargin = 0;
                AppCompatTextView percent = percentView;
                percent.setLayoutParams(lps8);
                row.addView(percent);
                LinearLayoutCompat.LayoutParams lps9 =
                        new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT
                                , 1.0f);
                View filler = new View(c);
                filler.setLayoutParams(lps9);
                filler.setPaddingRelative(0, 0, 0, 0);
                row.addView(filler);
                LinearLayoutCompat.LayoutParams lps = new LinearLayoutCompat.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                lps.setMarginStart(0);
                lps.topMargin = 0;
                lps.setMarginEnd(0);
                lps.bottomMargin = 0;
                AppCompatTextView progressCount = countView;
                progressCount.setLayoutParams(lps);
                row.addView(progressCount);
                AppCompatTextView label2 = labelView;
                label2.setTextColor(textColor);
                label2.setTextSize(0, r.getDimension(R.dimen.cvd_fntc));
                label2.setTextAlignment(1);
                label2.setTextDirection(5);
                if (Build.VERSION.SDK_INT >= 28) {
                    label2.setFallbackLineSpacing(false);
                }
                label2.setLineSpacing(r.getDimension(R.dimen.cvd_padl), 1.0f);
                int max0 = max;
                // The max is set before any setProgress, so the progress value is scaled against
                // 100.
                pb0.setMax(max0);
                int p = progress;
                long now = System.currentTimeMillis();
                progress = p;
                if (!cancelled) {
                    Integer lastProgress0 = lastProgress;
                    // redraw only on a changed value at most every 33 ms, and always when complete
                    if (((lastProgress0 == null) || (lastProgress0 != p)) && (lastUpdate + 33 < now) ||
                            (progress == max0)) {
                        pb0.setProgress(p);
                        lastProgress = p;
                        lastUpdate = now;
                        // Rounds progress*100/max: 37 of 100 gives 37.0, then 37, shown as "37%".
                        // The count row below then reads "37/100".
                        percent.setText(StringsKt.replace("[per]%", "[per]",
                                AppUtils.formatNumberLocale(Locale.US,
                                        MathKt.roundToInt(pb0.getProgress() * 100.0f / pb0.getMax()), 1), false));
                        Locale l = Locale.US;
                        String t = StringsKt.replace("[a]/[b]", "[a]",
                                AppUtils.formatNumberLocale(l, pb0.getProgress(), 1), false);
                        progressCount.setText(StringsKt.replace(t, "[b]",
                                AppUtils.formatNumberLocale(l, pb0.getMax(), 1), false));
                    }
                }
                // The hint colour and text size are applied whether or not the redraw above ran.
                int hint = hintColor;
                percent.setTextColor(hint);
                percent.setTextSize(0, r.getDimension(R.dimen.cvd_fnta));
                percent.setTextAlignment(1);
                percent.setTextDirection(5);
                progressCount.setTextColor(hint);
                progressCount.setTextSize(0, r.getDimension(R.dimen.cvd_fnta));
                progressCount.setTextAlignment(1);
                progressCount.setTextDirection(5);
                break;
            default:
                return;
        }
        CharSequence t = title;
        // isBlank decides whether each text is used; a blank message removes the label from the
        // layout (GONE), leaving just the spinner or bar.
        if (!AppUtils.isBlank(t)) getDialog().setTitle(t);
        t = message;
        if (!AppUtils.isBlank(t)) {
            AppCompatTextView tv = labelView;
            tv.setText(t);
        } else labelView.setVisibility(View.GONE);
        // Both cancel arguments take the same field, so setMessage turns both off.
        getDialog().setCancelable(cancelable, cancelable);
        getDialog().setCustomView(root);
        getDialog().show(fm);
    }

    /**
     * Applies the layout style after the one-argument constructor has set every default.
     */
    public LoadingView(Context c, int type) {
        this(c);
        style = type;
    }
}
