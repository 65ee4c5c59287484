// Stand-in for androidx.profileinstaller's ProfileInstallerInitializer "write in background" lambda
// (BackgroundTask kind 14); installing a baseline profile does not apply to this build.
package app.startup;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
