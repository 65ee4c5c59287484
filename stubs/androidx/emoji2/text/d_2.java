// Stand-in for emoji2 DefaultGlyphChecker, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.emoji2.text;

import android.text.TextPaint;

public final class d_2 implements g {
    // One builder per thread, reused for every check.
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();

    public final TextPaint a = new TextPaint();

    public d_2() {
        a.setTextSize(10f);
    }
}
