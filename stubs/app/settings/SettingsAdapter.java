// Stand-in for an unidentified ad-SDK class whose lambda BackgroundTask kind 23 forwards to.
// No app logic; the SDK is not part of this build.
package app.settings;

import java.io.Serializable;

public class SettingsAdapter {
    public static void setIndexes(SettingsAdapter adapter, Serializable indexes) {
    }
}
