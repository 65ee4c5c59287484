/*
 * Handles a click by opening a dialog to edit one meal memo of the editor. It inflates the memo
 * layout and fills its EditText with the current text for index 0–3, using that slot's label
 * string as the dialog title. The field is styled with the host's theme and limited to 300
 * characters. A kind-16 BackgroundTask is posted to run with the field 150 ms later. OK passes the
 * edit to TextFieldHandler together with the slot index, editor, valueView and the outer dialog.
 * Cancel and the title-bar button each get a SearchButtonListener on the same field.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

import app.tasks.BackgroundTask;

/**
 * Opens a dialog for editing one of the four memo fields of editor, chosen by index 0–3.
 */
public final class MemoEditClickListener2 implements View.OnClickListener {

    public final DietInputFragment host;
    public final int index;
    public final ItemEditor editor;
    public final int padding;
    public final TextView valueView;
    public final CustomAlertDialog dialog;

    public MemoEditClickListener2(DietInputFragment host, int index,
                                  ItemEditor editor, int padding,
                                  TextView valueView,
                                  CustomAlertDialog dialog) {
        this.host = host;
        this.index = index;
        this.editor = editor;
        this.padding = padding;
        this.valueView = valueView;
        this.dialog = dialog;
    }

    @Override public final void onClick(View v) {
        // The container is passed to inflate with attachToRoot false, so the layout takes its
        // layout params from it without being added to it.
        ViewGroup parent = host.container;
        Context c = host.hostContext;
        Object layoutinflater = c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LayoutInflater _inflater = (LayoutInflater) layoutinflater;
        LinearLayout layout =
                (LinearLayout) _inflater.inflate(R.layout.dialog_getmemo, parent, false);
        c = host.hostContext;
        CustomAlertDialog builder = AppUtils.createDialogBuilderNoTitle(c);
        builder.setCancelable(true, false);
        // Both start empty, so an index outside 0–3 opens the dialog with empty text and an empty
        // title.
        String hint = "";
        String text = hint;
        switch (index) {
            case 0:
                text = editor.breakfast;
                c = host.hostContext;
                String label0 = c.getString(R.string.idf_dia);
                if (label0 != null) hint = label0;
                break;
            case 1:
                text = editor.lunch;
                c = host.hostContext;
                String label1 = c.getString(R.string.idf_dib);
                if (label1 != null) hint = label1;
                break;
            case 2:
                text = editor.dinner;
                c = host.hostContext;
                String label2 = c.getString(R.string.idf_dic);
                if (label2 != null) hint = label2;
                break;
            case 3:
                String t = editor.snack;
                text = t;
                c = host.hostContext;
                t = c.getString(R.string.idf_did);
                if (t != null) hint = t;
                break;
        }
        EditText et = layout.findViewById(R.id.getmemo_edit);
        c = host.hostContext;
        // host.themeIndex picks both the field background and the text tint; padding is used on
        // all four sides.
        AppUtils.setButtonBackground(c, et, host.themeIndex,
                padding, padding, padding, padding);
        et.setTextColor(AppUtils.getTintColor(host.themeIndex, true));
        et.setText(text);
        // Places the cursor after the existing text.
        et.setSelection(et.length());
        // Replaces any filters from the layout with a 300-character cap.
        et.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(300)});
        et.setSingleLine(false);
        c = host.hostContext;
        EditText e1 = et;
        BackgroundTask rq = new BackgroundTask(16, c, e1);
        Handler h = new Handler(Looper.getMainLooper());
        // DelayedRunnable mode 1 carries the kind-16 task. Because it is posted to the main
        // looper, it runs after this onClick returns, by which time builder.show has been called.
        h.postDelayed(new DelayedRunnable(rq, 1), 150L);

        builder.setTitle(hint);
        // The title-bar icon uses SearchButtonListener mode 0 on the same EditText, while Cancel
        // uses mode 1.
        builder.setTitleLeftButton(R.drawable.ic_tag_white_24dp,
                new SearchButtonListener(host, et, 0));
        builder.setCustomView(layout);
        // OK hands the edited text to TextFieldHandler along with the slot index. Cancel goes to
        // SearchButtonListener mode 1.
        builder.setPositiveButton(android.R.string.ok,
                new TextFieldHandler(et, host, valueView, index, editor, dialog));
        builder.setNegativeButton(android.R.string.cancel,
                new SearchButtonListener(host, et, 1));
        c = host.hostContext;
        // host.hostContext must be an ActivityWW or this cast throws.
        builder.show(((ActivityWW) c).getSupportFragmentManager());
    }
}
