// Stand-in for emoji2's TypefaceEmojiSpan (androidx.emoji2:emoji2). No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

public class z_2 {
    public final y_2 metadata;

    public z_2(y_2 metadata) {
        this.metadata = metadata;
    }
}
