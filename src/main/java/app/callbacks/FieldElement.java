/*
 * Holds three public ten-element long arrays; copyFrom copies the first ten values of src into xx,
 * and a subclass may override it.
 */
package app.callbacks;

public class FieldElement {
    public final long[] x;
    public final long[] y;
    public final long[] z;

    public FieldElement(long[] x, long[] y, long[] z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void copyFrom(long[] xx, long[] src) {
        System.arraycopy(src, 0, xx, 0, 10);
    }
}
