/*
 * Holds a static map that is built once, when the class initializes, and has a single entry.
 */
package app.ui;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import crypto.AesCipher;

public final class DataTable {
    // Single entry keyed by 0, holding a string built from the encoded values below
    public static final HashMap TABLE = MapsKt.hashMapOf(new Pair[]{new Pair(0, new AesCipher(10).decrypt(null, new ConfigStrings().decode(0, new int[]{3330, 3557, 3433, 5708, 5336, 5353, 4215, 5443, 3878, 4345, 4152, 2165, 5397, 4723, 5841, 2623, 3635, 2409, 2602, 3396, 5292, 3987, 6018, 5280, 6043, 5343, 2105, 3416, 3145, 4128, 1458, 1236, 2826, 1893, 7438, 3779, 2384, 4379, 5793, 2545, 6573, 2994, 5838, 4331, 4259, 5877, 1314, 2454, 3330, 1317, 5926, 3557, 1485, 4859, 3462, 5730, 4773, 3228, 6580, 3369, 4886, 6089, 1866, 1824, 2826, 1407, 8014, 3705, 2239, 4779, 5793, 4995, 6753, 3540, 5520, 4627, 5627, 4605, 1746, 2244, 2238, 1659, 7942, 8293, 2500, 4779, 4974, 4456, 6393, 3150, 6050, 3961, 4259, 577})))});
}
