/*
 * Immutable list row with a type code, title, subtitle and enabled flag. The two-argument
 * constructors make either a type 2 row with an empty subtitle and enabled taken from singleLine,
 * or a type 1 row with enabled false.
 */
package app.ui;

public final class ListItem {
    public final int type;
    public final String title;
    public final String subtitle;
    public final boolean enabled;

    public ListItem(int type, String title, String subtitle, boolean enabled) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
    }
    public ListItem(String title, boolean singleLine) {
        this(2, title, "", singleLine);
    }
    public ListItem(String title, String subtitle) {
        this(1, title, subtitle, false);
    }
}
