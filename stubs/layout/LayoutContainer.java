// Stand-in for ConstraintWidgetContainer, which this build does not have: only what AppDataHolder's library branch uses.
package layout;

public class LayoutContainer extends LayoutWidget {
    public int minWidth;
    public int minHeight;

    // Lays the container out: its size never falls below the minimums.
    public void updateLayout() {
        if (getWidth() < minWidth) {
            setWidth(minWidth);
        }
        if (getHeight() < minHeight) {
            setHeight(minHeight);
        }
    }
}
