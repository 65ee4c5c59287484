/*
 * Binds each row of a CustomAlertDialog's list from one row layout, and reuses the recycled view
 * when one is given. For each row it builds a pressed/selected background from the host's colors
 * and sets the row text. It then installs a click listener, and a long-click listener when the
 * matching callback is set; both carry the row position and the mode. Last it sets the trailing
 * icon. Colors, callbacks and check state are all read from the host at bind time, so a change
 * there shows only once a row is bound again.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.weightwar.R;

import java.util.ArrayList;

/**
 * Row adapter of the custom dialog list:
 *
 * mode 0 - plain rows; the long-click is registered only when {@code itemLongClickCallback != null},
 * the check icon is hidden.
 * mode 1 - multi-select rows; the long-click is registered only when
 * {@code multiChoiceLongCallback != null}, the icon shows a check box from {@code checkedItems}.
 * other modes - single-select rows; the long-click is registered only when
 * {@code itemLongClickCallback != null}, the icon shows a radio button for {@code checkedIndex}.
 */
public final class DialogRowAdapter extends ArrayAdapter {

    /**
     * Chooses the getView branch: 0 gives plain rows, 1 gives multi-select rows, and every other
     * value gives single-select rows with radio icons. The same value is handed to the click and
     * long-click listeners.
     */
    public final int mode;
    public final CustomAlertDialog host;
    public final Context context;
    public final int layoutRes;
    /**
     * Same list that was given to ArrayAdapter, so the row count it reports and the lookups by
     * position here stay in step.
     */
    public final ArrayList items;

    public DialogRowAdapter(CustomAlertDialog host, Context context, ArrayList items, int mode) {
        super(context, R.layout.cvadialog_listrow, items);
        this.mode = mode;
        this.host = host;
        this.context = context;
        this.layoutRes = R.layout.cvadialog_listrow;
        this.items = items;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0: {
                CharSequence rowText;
                LinearLayout rowLayout;
                TextView rowTextView;
                StateListDrawable selectHL;
                ImageView rowCheck;

                // Only a null convertView is inflated, so recycled rows keep their layout.
                // attachToRoot is false because the list attaches the returned view itself.
                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(layoutRes, parent, false);
                }

                // The cast throws ClassCastException if an entry is not a CharSequence.
                rowText = (CharSequence) items.get(pos);
                CustomAlertDialog ifaceListener = this.host;
                // Pressed and selected rows get dividerColorDefault and all other rows get
                // positiveTextColor. A new StateListDrawable is built on every bind because a
                // drawable instance tracks a single current state.
                ColorDrawable colHL = new ColorDrawable(ifaceListener.dividerColorDefault);
                ColorDrawable colNormal = new ColorDrawable(ifaceListener.positiveTextColor);
                selectHL = new StateListDrawable();
                selectHL.addState(new int[]{android.R.attr.state_pressed}, colHL);
                selectHL.addState(new int[]{android.R.attr.state_selected}, colHL);
                // The catch-all empty state set must stay last: StateListDrawable uses the first
                // entry that matches, and an empty set matches every state.
                selectHL.addState(new int[]{}, colNormal);

                rowLayout = (LinearLayout) convertView.findViewById(R.id.cvadialog_listrow_layout);
                rowLayout.setBackground(selectHL);
                // The listener is set again on every bind; otherwise a recycled row would still
                // carry the position it was bound with before.
                rowLayout.setOnClickListener(new ButtonClickListener(ifaceListener, pos, 0));
                if (ifaceListener.itemLongClickCallback != null) {
                    rowLayout.setOnLongClickListener(new RowLongClickListener(ifaceListener, pos, 0));
                }

                rowTextView = (TextView) convertView.findViewById(R.id.cvadialog_listrow_text);
                rowTextView.setText(rowText);
                rowTextView.setTextColor(ifaceListener.buttonTextColorDefault);

                rowCheck = (ImageView) convertView.findViewById(R.id.cvadialog_listrow_check);
                // GONE rather than INVISIBLE, so plain rows free the icon's space in the row
                // layout.
                rowCheck.setVisibility(View.GONE);
                return convertView;
            }
            case 1: {
                CharSequence rowText;
                LinearLayout rowLayout;
                TextView rowTextView;
                StateListDrawable selectHL;
                ImageView rowCheck;

                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(layoutRes, parent, false);
                }

                rowText = (CharSequence) items.get(pos);
                CustomAlertDialog ifaceListener = this.host;
                ColorDrawable colHL = new ColorDrawable(ifaceListener.dividerColorDefault);
                ColorDrawable colNormal = new ColorDrawable(ifaceListener.positiveTextColor);
                selectHL = new StateListDrawable();
                selectHL.addState(new int[]{android.R.attr.state_pressed}, colHL);
                selectHL.addState(new int[]{android.R.attr.state_selected}, colHL);
                selectHL.addState(new int[]{}, colNormal);

                rowLayout = (LinearLayout) convertView.findViewById(R.id.cvadialog_listrow_layout);
                rowLayout.setBackground(selectHL);
                rowLayout.setOnClickListener(new ButtonClickListener(ifaceListener, pos, 1));
                if (ifaceListener.multiChoiceLongCallback != null) {
                    rowLayout.setOnLongClickListener(new RowLongClickListener(ifaceListener, pos, 1));
                }

                rowTextView = (TextView) convertView.findViewById(R.id.cvadialog_listrow_text);
                rowTextView.setText(rowText);
                rowTextView.setTextColor(ifaceListener.buttonTextColorDefault);

                rowCheck = (ImageView) convertView.findViewById(R.id.cvadialog_listrow_check);
                // The transparent background leaves only the glyph visible. The MULTIPLY filter
                // multiplies the icon's pixels by buttonBarTextColor to tint it.
                rowCheck.setBackgroundColor(Color.TRANSPARENT);
                rowCheck.setColorFilter(ifaceListener.buttonBarTextColor, PorterDuff.Mode.MULTIPLY);
                // checkedItems is indexed by row position. When it is null, every box is blank.
                // When it is non-null, it needs at least as many entries as there are items, or
                // checked[pos] throws. E.g. {false, true, false} shows a filled box only in row 1.
                boolean[] checked = ifaceListener.checkedItems;
                rowCheck.setImageResource((checked != null && checked[pos])
                        ? R.drawable.ic_check_box_white_24dp
                        : R.drawable.ic_check_box_outline_blank_white_24dp);
                return convertView;
            }
            default: {
                CharSequence rowText;
                LinearLayout rowLayout;
                TextView rowTextView;
                StateListDrawable selectHL;
                ImageView rowCheck;

                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(layoutRes, parent, false);
                }

                rowText = (CharSequence) items.get(pos);
                CustomAlertDialog ifaceListener = this.host;
                ColorDrawable colHL = new ColorDrawable(ifaceListener.dividerColorDefault);
                ColorDrawable colNormal = new ColorDrawable(ifaceListener.positiveTextColor);
                selectHL = new StateListDrawable();
                selectHL.addState(new int[]{android.R.attr.state_pressed}, colHL);
                selectHL.addState(new int[]{android.R.attr.state_selected}, colHL);
                selectHL.addState(new int[]{}, colNormal);

                rowLayout = (LinearLayout) convertView.findViewById(R.id.cvadialog_listrow_layout);
                rowLayout.setBackground(selectHL);
                // Mode 2 long-clicks go to itemLongClickCallback, the same callback as mode 0.
                rowLayout.setOnClickListener(new ButtonClickListener(ifaceListener, pos, 2));
                if (ifaceListener.itemLongClickCallback != null) {
                    rowLayout.setOnLongClickListener(new RowLongClickListener(ifaceListener, pos, 2));
                }

                rowTextView = (TextView) convertView.findViewById(R.id.cvadialog_listrow_text);
                rowTextView.setText(rowText);
                rowTextView.setTextColor(ifaceListener.buttonTextColorDefault);

                rowCheck = (ImageView) convertView.findViewById(R.id.cvadialog_listrow_check);
                rowCheck.setBackgroundColor(Color.TRANSPARENT);
                rowCheck.setColorFilter(ifaceListener.buttonBarTextColor, PorterDuff.Mode.MULTIPLY);
                // Only the row whose position equals checkedIndex gets the filled radio. E.g.
                // checkedIndex 2 marks row 2, and a value outside 0 to count-1 leaves every row
                // off.
                rowCheck.setImageResource(pos == ifaceListener.checkedIndex
                        ? R.drawable.ic_radio_button_on_white_24dp
                        : R.drawable.ic_radio_button_off_white_24dp);
                return convertView;
            }
        }
    }
}
