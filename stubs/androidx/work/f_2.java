// Stand-in for WorkManager ContentUriTriggers, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

import java.util.HashSet;
import java.util.Set;

public final class f_2 {
    // The content URIs whose change triggers the work.
    public final Set<Object> a = new HashSet<>();
}
