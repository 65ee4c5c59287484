// Stand-in for emoji2 MetadataRepo, which this build does not have: only what AppDataHolder's library branch uses.
package emojidata;

public final class EmojiRepository {
    // Root of the emoji trie.
    public Object rootNode;
}
