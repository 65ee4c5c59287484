/*
 * Click listener that opens a dialog for editing a memo from a WeightInputFragment. It copies the
 * shown memo into a multi-line field capped at 300 characters. OK passes the field, the memo view
 * and the item editor to TextActionHandler. fragment.context must be an ActivityWW, whose fragment
 * manager shows the dialog.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import app.tasks.BackgroundTask;

import kotlin.text.StringsKt;

public final class MemoEditClickListener implements View.OnClickListener {
    public final WeightInputFragment fragment;
    public final int padding;
    public final TextView memo;
    public final ItemEditor itemEditor;

    public MemoEditClickListener(WeightInputFragment fragment, int padding, TextView memo, ItemEditor itemEditor) {
        this.fragment = fragment;
        this.padding = padding;
        this.memo = memo;
        this.itemEditor = itemEditor;
    }

    @Override
    public void onClick(View v) {
        LinearLayout layout = (LinearLayout) ((LayoutInflater) fragment.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_getmemo, fragment.container, false);
        CustomAlertDialog builder = AppUtils.createDialogBuilderNoTitle(fragment.context);
        builder.setCancelable(true, false);
        EditText memoEdit = layout.findViewById(R.id.getmemo_edit);
        // The same padding value is applied on all four sides.
        AppUtils.setButtonBackground(fragment.context, memoEdit, fragment.theme, padding, padding, padding, padding);
        memoEdit.setTextColor(AppUtils.getTintColor(fragment.theme, true));
        // Non-breaking spaces in the shown memo stand for line breaks
        memoEdit.setText(StringsKt.trim(StringsKt.replace(memo.getText().toString(), '\u00A0', '\n', false)).toString());
        memoEdit.setSelection(memoEdit.length());
        memoEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        memoEdit.setSingleLine(false);
        final BackgroundTask bt = new BackgroundTask(16, fragment.context, memoEdit);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The background task, built with code 16 and the edit field, goes to DelayedRunnable on
        // the main looper after a 150 ms delay.
        handler.postDelayed(new DelayedRunnable(bt, 1), 150);
        builder.setTitle(R.string.iwf_tie);
        builder.setTitleLeftButton(R.drawable.ic_tag_white_24dp, new SearchInputHandler(fragment, memoEdit, 4));
        builder.setCustomView(layout);
        builder.setPositiveButton(android.R.string.ok, new TextActionHandler(memoEdit, memo, itemEditor, 0));
        builder.setNegativeButton(android.R.string.cancel, null);
        ActivityWW activity = (ActivityWW) fragment.context;
        builder.show(activity.getSupportFragmentManager());
    }
}
