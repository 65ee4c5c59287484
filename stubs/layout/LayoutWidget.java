// Stand-in for ConstraintWidget, which this build does not have: only what AppDataHolder's library branch uses.
package layout;

public class LayoutWidget {
    public SizeBehaviour[] dimensionBehaviours = { SizeBehaviour.FIXED, SizeBehaviour.FIXED };
    public float dimensionRatio;
    public int[] matchConstraintModes = new int[2];
    public boolean hasBaseline;
    public int baselineDistance;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
