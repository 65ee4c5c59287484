// Stand-in for emoji2-views-helper's EmojiEditableFactory (androidx.emoji2:emoji2-views-helper). No app logic; only the members CallbackAdapter's library branches use.
package emoji;

import android.text.Editable;

public class EditableFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile EditableFactory instance;
    public static Class<?> watcherClass;
}
