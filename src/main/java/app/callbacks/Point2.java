/*
 * Pairs an AppDataHolder with a ten-element coords array; add overwrites all four of target's
 * arrays with FieldMath.multiply products of source's arrays.
 */
package app.callbacks;

import java.util.Arrays;

public final class Point2 {
    public final AppDataHolder data;
    public final long[] coords;

    public Point2(AppDataHolder data, long[] coords) {
        this.data = data;
        this.coords = coords;
    }

    public static void add(Point2 target, Point2 source) {
        FieldMath.multiply((long[]) target.data.first, (long[]) source.data.first, source.coords);
        FieldMath.multiply((long[]) target.data.second, (long[]) source.data.second, (long[]) source.data.third);
        FieldMath.multiply((long[]) target.data.third, (long[]) source.data.third, source.coords);
        FieldMath.multiply(target.coords, (long[]) source.data.first, (long[]) source.data.second);
    }

    public Point2(Point2 source) {
        // Builds fresh storage through the mode-1 constructor, then add overwrites every array in
        // it from source.
        this(1);
        add(this, source);
    }

    /**
     * Mode 1 allocates fresh storage; any other value copies FieldMath.defaultPoint instead.
     */
    public Point2(int mode) {
        if (mode == 1) {
            this.data = new AppDataHolder(0);
            this.coords = new long[10];
        } else {
            this.data = new AppDataHolder(FieldMath.defaultPoint.data);
            this.coords = Arrays.copyOf(FieldMath.defaultPoint.coords, 10);
        }

    }
}
