// Stand-in for emoji2 EmojiCompat.GlyphChecker, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.emoji2.text;

public interface g {
}
