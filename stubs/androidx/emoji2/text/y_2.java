// Stand-in for emoji2's EmojiMetadata / TypefaceEmojiRasterizer (androidx.emoji2:emoji2); c = flags. No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

public class y_2 {
    public int c;
}
