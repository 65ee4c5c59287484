// Stand-in for the datatransport DefaultScheduler lambda that persists an event and schedules its
// upload (run under the event store's guard).
package app.task;

import app.event.EventContext;
import app.event.PendingEvent;

public final class PersistEventTask implements Runnable {
    public final SettingsAdapter scheduler;
    public final EventContext eventContext;
    public final PendingEvent event;

    public PersistEventTask(SettingsAdapter scheduler, EventContext eventContext, PendingEvent event) {
        this.scheduler = scheduler;
        this.eventContext = eventContext;
        this.event = event;
    }

    @Override
    public void run() {
    }
}
