// Stand-in for the datatransport EventInternal (com.google.android.datatransport:transport-runtime).
package app.event;

public class PendingEvent {
}
