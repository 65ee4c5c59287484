// Stand-in for the datatransport lambda that queues an upload attempt under the store's guard.
package app.ads;

import app.event.EventContext;

public final class UploadTask implements Runnable {
    public final EventUploader uploader;
    public final EventContext eventContext;
    public final int attempt;

    public UploadTask(EventUploader uploader, EventContext eventContext, int attempt) {
        this.uploader = uploader;
        this.eventContext = eventContext;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        uploader.retryScheduler.schedule(eventContext, attempt, true);
    }
}
