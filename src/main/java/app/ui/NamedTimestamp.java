/*
 * Plain holder pairing a title and subtitle with a timestamp.
 */
package app.ui;

public final class NamedTimestamp {
    public String subtitle;
    public String title;
    public long timestamp;
}
