// Stand-in for WorkManager Data, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public final class h_2 {
    // The empty Data.
    public static final h_2 b = new h_2();

    public final Map<String, Object> a;

    public h_2() {
        this.a = new HashMap<>();
    }

    public h_2(h_2 other) {
        this.a = new HashMap<>(other.a);
    }
}
