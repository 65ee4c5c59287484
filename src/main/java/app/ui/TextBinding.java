package app.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * Groups a text view with its context, callback and enabled flag, all set once.
 */
public final class TextBinding {
    public final Context context;
    public final r6.k_2 callback;
    public final TextView textView;
    public final boolean enabled;

    public TextBinding(Context context, TextView textView, r6.k_2 callback, boolean enabled) {
        this.context = context;
        this.callback = callback;
        this.textView = textView;
        this.enabled = enabled;
    }
}
