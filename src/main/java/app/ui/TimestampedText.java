/*
 * Immutable pairing of a long timestamp with a text string.
 */
package app.ui;

public final class TimestampedText {
    public final long timestamp;
    public final String text;

    public TimestampedText(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }
}
