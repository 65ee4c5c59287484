// Stand-in for the datatransport Uploader (scheduling.jobscheduling) of transport-runtime: the fields
// and members that its upload lambda (ReminderTask kind 0) reads.
package app.ads;

import android.content.Context;

import app.event.EventContext;

public class EventUploader {
    /** Stand-in for WorkScheduler: schedules a later upload attempt. */
    public interface RetryScheduler {
        void schedule(EventContext eventContext, int attempt, boolean force);
    }

    public final Context context;
    public final Object eventStore;
    public final Object guard;
    public final RetryScheduler retryScheduler;

    public EventUploader(Context context, Object eventStore, Object guard, RetryScheduler retryScheduler) {
        this.context = context;
        this.eventStore = eventStore;
        this.guard = guard;
        this.retryScheduler = retryScheduler;
    }

    /** Uploads the pending events of the context; the stand-in has no backend to send to. */
    public void upload(EventContext eventContext, int attempt) {
    }
}
