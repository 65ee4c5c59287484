// Stand-in for PaintCompat.hasGlyph, which this build does not have: only what AppDataHolder's library branch uses.
package paint;

import android.text.TextPaint;

public final class GlyphSupport {
    private GlyphSupport() {
    }

    public static boolean hasGlyph(TextPaint paint, String text) {
        return paint.hasGlyph(text);
    }
}
