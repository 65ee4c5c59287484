package app.ui;

/**
 * One drawer row. Type 0 is a spacer (second value = its colour, third = its height in px), 1 a
 * top menu item, 2 a group header and 3 an item. For items the second value is the action id
 * for MenuFragment.handleMenuAction and the third a drawable id.
 */
public final class MenuEntry {
    public final int type;
    public final int menuId;
    public final int blankColor;
    public final int iconOrHeight;
    public final String text;

    public MenuEntry(int type, int idOrColor, int iconOrHeight, String text) {
        this.type = type;
        this.menuId = idOrColor;
        this.blankColor = idOrColor;
        this.iconOrHeight = iconOrHeight;
        this.text = text;
    }
}
