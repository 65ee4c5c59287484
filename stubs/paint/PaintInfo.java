// Stand-in for emoji2 API level holder, which this build does not have: only what AppDataHolder's library branch uses.
package paint;

import android.os.Build;

public final class PaintInfo {
    public static int apiLevel = Build.VERSION.SDK_INT;

    private PaintInfo() {
    }
}
