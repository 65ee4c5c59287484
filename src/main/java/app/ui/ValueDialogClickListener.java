/*
 * Opens a numeric keypad for editing a weight when its view is clicked. The click turns the
 * current weight into the keypad's starting text and picks the unit label from the weight-unit
 * setting. It then builds GetValueInfo with that text, and an ActionLambda with code 3 that gets
 * the holder and the label. The keypad is titled from R.string.iwf_tib and shown in the host
 * fragment's container.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.actions.ActionLambda;

import com.braleria.weightwar.R;

import app.core.AppContextHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Opens a keypad dialog prefilled from valueHolder.weight, with label passed to the apply action.
 */
public final class ValueDialogClickListener implements View.OnClickListener {
    public final ItemEditor valueHolder;
    public final WeightInputFragment hostHolder;
    public final TextView label;

    public ValueDialogClickListener(ItemEditor valueHolder, WeightInputFragment hostHolder, TextView label) {
        this.valueHolder = valueHolder;
        this.hostHolder = hostHolder;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        // Zero and the marker value both start the keypad empty
        String valueString;
        if (valueHolder.weight == 0.0) {
            valueString = "";
        } else if (valueHolder.weight == -0.521244891) {
            valueString = "";
        } else {
            // US symbols make the decimal separator a point, grouping is off and there are exactly
            // two decimals, so 72.5 becomes "72.50" and 1234.567 becomes "1234.57".
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            format.setGroupingUsed(false);
            format.setMinimumIntegerDigits(1);
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            valueString = format.format(valueHolder.weight);
        }

        WeightInputFragment fragment = hostHolder;
        Context fragCtx = fragment.context;
        // The unit flag is true when getWeightUnit returns 1. The setting is read from the
        // fragment's context, or from AppContextHolder's when that is null.
        String unitLabel = AppUtils.getWeightUnitLabel(fragCtx,
                AppUtils.getWeightUnit(fragCtx == null ? AppContextHolder.context : fragCtx) == 1);
        GetValueInfo info = new GetValueInfo(valueString, unitLabel, 7);

        ItemEditor holder = valueHolder;
        TextView labelView = label;
        ActionLambda onApply = new ActionLambda(3, holder, labelView);

        Context ctx = fragment.context;
        ViewGroup viewGroup = fragment.container;

        // The string lookup needs a context, so it falls back to AppContextHolder's.
        Context fallback = ctx == null ? AppContextHolder.context : ctx;
        String title = fallback.getString(R.string.iwf_tib);

        GetValueKeypad keypad = new GetValueKeypad(ctx, viewGroup, title, true, info, onApply);
        keypad.show();
    }
}
