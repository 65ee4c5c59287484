// Stand-in for BasicMeasure.Measurer, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.constraintlayout.widget;

import layout.LayoutWidget;
import measure.MeasureResult;

public interface i_2 {
    void a(LayoutWidget widget, MeasureResult measure);
}
