/*
 * Both fields are final; the String passed in is stored as a CharSequence.
 */
package app.ui;

/**
 * Simple (timeMillis, message) pair.
 */
public final class TimedMessage {
    public final long timeMillis;
    public final CharSequence message;

    public TimedMessage(long timeMillis, String message) {
        this.timeMillis = timeMillis;
        this.message = message;
    }
}
