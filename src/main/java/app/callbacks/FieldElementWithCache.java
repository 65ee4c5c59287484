/*
 * Derives x, y and z from a Point2 and keeps that point's third array as a cache, so copyFrom
 * multiplies by the cache instead of copying.
 */
package app.callbacks;

public final class FieldElementWithCache extends FieldElement {
    public final long[] cache;

    public FieldElementWithCache(Point2 AppDataHolder) {
        super(new long[10], new long[10], new long[10]);
        this.cache = new long[10];
        // Here AppDataHolder names the Point2 parameter, not the type, so this line reads the
        // point's data field.
        AppDataHolder cube = AppDataHolder.data;
        FieldMath.sum(this.x, (long[]) cube.second, (long[]) cube.first);
        FieldMath.subtract(this.y, (long[]) cube.second, (long[]) cube.first);
        System.arraycopy(cube.third, 0, this.cache, 0, 10);
        FieldMath.multiply(this.z, AppDataHolder.coords, FieldConstants.multiplier);
    }

    @Override
    public final void copyFrom(long[] out, long[] val) {
        FieldMath.multiply(out, val, this.cache);
    }
}
