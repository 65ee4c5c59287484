// Stand-in for emoji2 EmojiProcessor.ProcessorSm, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.emoji2.text;

/**
 * Walks the emoji trie: a is the state (1 at the root, 2 inside a match), c the current node, d
 * the node of the last complete match, e the last code point and f the number of code points in
 * the current match.
 */
public final class s_2 {
    public int a = 1;
    public v_2 c;
    public v_2 d;
    public int e;
    public int f;
    private final v_2 root;
    public final boolean useEmojiAsDefaultStyle;
    public final int[] emojiAsDefaultStyleExceptions;

    public s_2(v_2 root, boolean useEmojiAsDefaultStyle, int[] exceptions) {
        this.root = root;
        this.c = root;
        this.useEmojiAsDefaultStyle = useEmojiAsDefaultStyle;
        this.emojiAsDefaultStyleExceptions = exceptions;
    }

    // Back to the root.
    public void a() {
        a = 1;
        c = root;
        f = 0;
    }

    // Whether a single code point match shows as emoji.
    public boolean b() {
        if (e == 0xfe0f) {
            return true;
        }
        return useEmojiAsDefaultStyle || (c != null && c.b != null && c.b.defaultEmoji);
    }
}
