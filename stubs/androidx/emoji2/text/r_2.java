// Stand-in for emoji2 EmojiProcessor.MarkExclusionCallback, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.emoji2.text;

/**
 * Marks an emoji as excluded (bit 4 of its flags) when a match covers the whole exclusion text.
 */
public final class r_2 implements q_2 {
    public final String text;
    public final int kind;

    public r_2(String text) {
        this(text, 0);
    }

    public r_2(String text, int kind) {
        this.text = text;
        this.kind = kind;
    }

    @Override
    public boolean f(CharSequence charSequence, int start, int end, y_2 metadata) {
        if (start == 0 && end == text.length()) {
            metadata.c |= 4;
            return false;
        }
        return true;
    }

    @Override
    public Object e() {
        return this;
    }
}
