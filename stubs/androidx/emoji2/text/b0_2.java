// Stand-in for emoji2's UnprecomputeTextOnModificationSpannable (androidx.emoji2:emoji2, package-private there). No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

import android.text.SpannableString;

public class b0_2 extends SpannableString {
    public b0_2(CharSequence source) {
        super(source);
    }
}
