// Stand-in for an unidentified ad-SDK class whose lambda BackgroundTask kind 24 forwards to.
// No app logic; the SDK is not part of this build.
package app.data;

public class DataWriter {
    public static void writeData(DataWriter writer, String data) {
    }
}
