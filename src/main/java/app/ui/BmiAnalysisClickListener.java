/*
 * One listener class plays two roles, chosen by kind. Kind 0 handles taps on the analysis rows: it
 * opens the matching input dialog, or for the BMI row builds a themed table of BMI categories.
 * Each table row gets a new listener of this class with kind 1 to 4. Taps on those rows turn the
 * category's BMI bounds (18.5, 25 and 30) into weights through AnalysisFragment.weightFromBmi and
 * show them in a toast. That toast is throttled by the shared AppUtils.lastToastTime.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import java.util.Arrays;

import kotlin.text.StringsKt;

public final class BmiAnalysisClickListener implements View.OnClickListener {
    /**
     * Kind 0 is the analysis-row listener; 1 to 3 pick the under, normal and over table rows; any
     * other value, such as the 4 given to the obese row, takes the default branch.
     */
    public final int kind;
    /**
     * Supplies the context, theme, container, measurements and input dialogs for every branch.
     */
    public final AnalysisFragment bmi;

    public BmiAnalysisClickListener(AnalysisFragment bmi, int kind) {
        super();
        this.kind = kind;
        this.bmi = bmi;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> { int id = view.getId();
                AnalysisFragment fragment = this.bmi;
                // The row is identified by view id; an unlisted id does nothing.
                switch (id) {
                    case R.id.analysis_it_age:
                        fragment.showAgeDialog();
                        break;
                    case R.id.analysis_it_bmi: {
                        // Height is checked before weight, so a user missing both is asked for
                        // height first; the table opens only once both are non-zero.
                        if(fragment.height == 0.0f) {
                            fragment.showHeightDialog();
                            break;
                        }
                        if(fragment.latestWeight == 0) {
                            fragment.showWeightDialog();
                            break;
                        }
                        // The row layout is inflated with the container only for layout parameters
                        // and is not attached to it; the dialog hosts it.
                        Object inflaterService = fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        LinearLayout dialogView = (LinearLayout) ((LayoutInflater) inflaterService).inflate(R.layout.dialog_bmitable, fragment.container, false);
                        Resources resources = fragment.context.getResources();
                        // Falls back to 30 pixels when resources are unavailable; the value
                        // becomes the left and right padding of each row's button background.
                        int padding = resources != null ? resources.getDimensionPixelSize(R.dimen.pad_maj) : 30;
                        LinearLayout underLayout = dialogView.findViewById(R.id.bmitable_under_lay);
                        AppUtils.setButtonBackground(fragment.context, underLayout, fragment.theme, padding, 0, padding, 0);
                        // Each row gets its own listener whose kind (1 to 4) chooses which weight
                        // range its toast shows.
                        underLayout.setOnClickListener(new BmiAnalysisClickListener(fragment, 1));
                        LinearLayout normLayout = dialogView.findViewById(R.id.bmitable_norm_lay);
                        AppUtils.setButtonBackground(fragment.context, normLayout, fragment.theme, padding, 0, padding, 0);
                        normLayout.setOnClickListener(new BmiAnalysisClickListener(fragment, 2));
                        LinearLayout overLayout = dialogView.findViewById(R.id.bmitable_over_lay);
                        AppUtils.setButtonBackground(fragment.context, overLayout, fragment.theme, padding, 0, padding, 0);
                        overLayout.setOnClickListener(new BmiAnalysisClickListener(fragment, 3));
                        LinearLayout obesLayout = dialogView.findViewById(R.id.bmitable_obes_lay);
                        AppUtils.setButtonBackground(fragment.context, obesLayout, fragment.theme, padding, 0, padding, 0);
                        obesLayout.setOnClickListener(new BmiAnalysisClickListener(fragment, 4));
                        TextView underTitle = dialogView.findViewById(R.id.bmitable_under_title);
                        TextView underSummary = dialogView.findViewById(R.id.bmitable_under_summary);
                        underTitle.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        underSummary.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        // Summaries show BMI bounds rather than weights, formatted to one decimal:
                        // 18.5 gives "< 18.5". String.format uses the default locale, so some
                        // locales show a decimal comma.
                        underSummary.setText(StringsKt.replace("< [max_w]", "[max_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(18.5f)}, 1)), false));
                        TextView normTitle = dialogView.findViewById(R.id.bmitable_norm_title);
                        TextView normSummary = dialogView.findViewById(R.id.bmitable_norm_summary);
                        normTitle.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        normSummary.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        // Placeholders are replaced one after the other, "[min_w]" and then
                        // "[max_w]", giving "18.5 - 25.0".
                        normSummary.setText(StringsKt.replace(StringsKt.replace("[min_w] - [max_w]", "[min_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(18.5f)}, 1)), false), "[max_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(25.0f)}, 1)), false));
                        TextView overTitle = dialogView.findViewById(R.id.bmitable_over_title);
                        TextView overSummary = dialogView.findViewById(R.id.bmitable_over_summary);
                        overTitle.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        overSummary.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        overSummary.setText(StringsKt.replace(StringsKt.replace("[min_w] - [max_w]", "[min_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(25.0f)}, 1)), false), "[max_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(30.0f)}, 1)), false));
                        TextView obesTitle = dialogView.findViewById(R.id.bmitable_obes_title);
                        TextView obesSummary = dialogView.findViewById(R.id.bmitable_obes_summary);
                        obesTitle.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        obesSummary.setTextColor(AppUtils.getTintColor(fragment.theme, true));
                        obesSummary.setText(StringsKt.replace("> [min_w]", "[min_w]", String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(30.0f)}, 1)), false));
                        CustomAlertDialog tableDialog = AppUtils.createDialogBuilderNoTitle(fragment.context);
                        tableDialog.setTitle(R.string.anf_mma);
                        tableDialog.setCustomView(dialogView);
                        tableDialog.setPositiveButton(android.R.string.ok, null);
                        // The fragment's context must be an ActivityWW, because the cast supplies
                        // the fragment manager that shows the dialog.
                        tableDialog.show(((ActivityWW) fragment.context).getSupportFragmentManager());
                        break;
                    }
                    // The BMR row only makes sure the inputs are present, asking in turn for
                    // height, weight, age and gender; when all are set, the tap does nothing more
                    // here.
                    case R.id.analysis_it_bmr: {
                        if(fragment.height == 0.0f) {
                            fragment.showHeightDialog();
                            break;
                        }
                        if(fragment.latestWeight == 0) {
                            fragment.showWeightDialog();
                            break;
                        }
                        if(fragment.userAge == 0) {
                            fragment.showAgeDialog();
                            break;
                        }
                        // Only gender codes 1 and 2 count as set; any other value, such as 0,
                        // reopens the gender dialog.
                        int level = fragment.genderCode;
                        if(level != 1 && level != 2) {
                            fragment.showGenderDialog();
                        }
                        break;
                    }
                    case R.id.analysis_it_gender:
                        fragment.showGenderDialog();
                        break;
                    case R.id.analysis_it_height:
                        fragment.showHeightDialog();
                        break;
                    case R.id.analysis_it_weight:
                        fragment.showWeightDialog();
                        break;
                    default:
                        break;
                }
            }
            // Underweight row: the weight string that weightFromBmi returns for BMI 18.5 fills the
            // upper bound.
            case 1 -> { Context toastContext = this.bmi.context;
                String text = StringsKt.replace("< [max_w]", "[max_w]", this.bmi.weightFromBmi(18.5f), false);
                if(text == null) {
                    text = "";
                }
                // No toast without a context or with empty text. It also obeys the shared 3000 ms
                // throttle on AppUtils.lastToastTime.
                if(toastContext != null && text.length() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: after a toast at time 10000 ms, the next one is allowed only once
                    // the clock passes 13000; a toast asked for sooner is dropped, not queued.
                    // Duration 0 is the short toast length.
                    if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                        Toast.makeText(toastContext, text, 0).show();
                        AppUtils.lastToastTime = currentTimeMillis;
                    }
                }
            }
            // Normal row: the range runs from the weight at BMI 18.5 to the weight at BMI 25.
            case 2 -> { Context toastContext = this.bmi.context;
                String text = StringsKt.replace(StringsKt.replace("[min_w] - [max_w]", "[min_w]", this.bmi.weightFromBmi(18.5f), false), "[max_w]", this.bmi.weightFromBmi(25.0f), false);
                if(text == null) {
                    text = "";
                }
                if(toastContext != null && text.length() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                        Toast.makeText(toastContext, text, 0).show();
                        AppUtils.lastToastTime = currentTimeMillis;
                    }
                }
            }
            // Overweight row: the range runs from the weight at BMI 25 to the weight at BMI 30.
            case 3 -> { Context toastContext = this.bmi.context;
                String text = StringsKt.replace(StringsKt.replace("[min_w] - [max_w]", "[min_w]", this.bmi.weightFromBmi(25.0f), false), "[max_w]", this.bmi.weightFromBmi(30.0f), false);
                if(text == null) {
                    text = "";
                }
                if(toastContext != null && text.length() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                        Toast.makeText(toastContext, text, 0).show();
                        AppUtils.lastToastTime = currentTimeMillis;
                    }
                }
            }
            // Every kind not matched above lands here, including 4 from the obese row; it shows
            // the weight above BMI 30.
            default -> { Context toastContext = this.bmi.context;
                String text = StringsKt.replace("> [min_w]", "[min_w]", this.bmi.weightFromBmi(30.0f), false);
                if(text == null) {
                    text = "";
                }
                if(toastContext != null && text.length() != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if(AppUtils.lastToastTime + 3000L < currentTimeMillis) {
                        Toast.makeText(toastContext, text, 0).show();
                        AppUtils.lastToastTime = currentTimeMillis;
                    }
                }
            }
        }
    }
}
