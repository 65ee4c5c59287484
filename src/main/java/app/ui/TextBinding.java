package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.braleria.weightwar.R;

import kotlin.jvm.functions.Function1;

/**
 * Groups a text view with its context, callback and enabled flag, all set once. It handles the
 * copy/paste popup of that view: copy puts the shown text on the clipboard, paste shows the
 * clipboard text and hands it to the callback. When enabled, the view shows the text cleaned as
 * the memo label does.
 */
public final class TextBinding implements PopupMenu.OnMenuItemClickListener {
    public final Context context;
    public final Function1<Object, Object> callback;
    public final TextView textView;
    public final boolean enabled;

    public TextBinding(Context context, TextView textView, Function1<Object, Object> callback, boolean enabled) {
        this.context = context;
        this.callback = callback;
        this.textView = textView;
        this.enabled = enabled;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) return false;
        if (item.getItemId() == R.id.menu_copypaste_copy) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
            return true;
        }
        if (item.getItemId() == R.id.menu_copypaste_paste) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) return true;
            CharSequence pasted = clip.getItemAt(0).coerceToText(context);
            if (pasted == null) return true;
            String text = pasted.toString();
            textView.setText(enabled ? AppUtils.cleanText(text) : text);
            callback.invoke(text);
            return true;
        }
        return false;
    }
}
