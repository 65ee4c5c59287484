// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback (androidx.emoji2:emoji2, package-private there). No app logic; only the members CallbackAdapter's library branches use.
package androidx.emoji2.text;

public interface q_2 {
    Object e();

    boolean f(CharSequence charSequence, int start, int end, y_2 metadata);
}
