// Stand-in for WorkManager WorkSpec, which this build does not have: only what AppDataHolder's library branch uses.
package workdata;

import androidx.work.a_2;
import androidx.work.d_2;
import androidx.work.h_2;
import androidx.work.x_2;
import androidx.work.z_2;

public final class WorkSpecRecord {
    public String id;
    public z_2 state = z_2.ENQUEUED;
    public String workerClassName;
    public String inputMergerClassName;
    public h_2 input = h_2.b;
    public h_2 output = h_2.b;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public d_2 constraints = d_2.i;
    public int runAttemptCount;
    public a_2 backoffPolicy = a_2.EXPONENTIAL;
    public long backoffDelay = 30000L;
    public long periodStartTime;
    public long minimumRetention;
    public long scheduleRequestedAt = -1L;
    public boolean expedited;
    public x_2 outOfQuotaPolicy = x_2.RUN_AS_NON_EXPEDITED_WORK_REQUEST;

    public WorkSpecRecord() {
    }

    public WorkSpecRecord(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }
}
