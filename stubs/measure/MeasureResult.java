// Stand-in for BasicMeasure.Measure, which this build does not have: only what AppDataHolder's library branch uses.
package measure;

import layout.SizeBehaviour;

public final class MeasureResult {
    public SizeBehaviour horizontalBehaviour;
    public SizeBehaviour verticalBehaviour;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean needsSolverPass;
    public boolean measureFlag;
}
