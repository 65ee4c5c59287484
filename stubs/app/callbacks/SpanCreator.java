// Stand-in for emoji2 EmojiCompat.SpanFactory, which this build does not have: only what AppDataHolder's library branch uses.
package app.callbacks;

public interface SpanCreator {
}
