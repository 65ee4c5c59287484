// Stand-in for WorkManager WorkRequest, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.work;

import java.util.Set;
import java.util.UUID;

import workdata.WorkSpecRecord;

public final class s_2 {
    public UUID a;
    public WorkSpecRecord b;
    public Set c;
}
