// Stand-in for emoji2's EmojiMetadata / TypefaceEmojiRasterizer (androidx.emoji2:emoji2); c = flags. No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

import flatdata.EmojiRecord;

public class y_2 {
    public int c;

    // (AppDataHolder's emoji branch) the flatbuffer record of this emoji, and whether it shows as
    // emoji even without a variation selector.
    public EmojiRecord record;
    public boolean defaultEmoji;

    public EmojiRecord c() {
        return record;
    }
}
