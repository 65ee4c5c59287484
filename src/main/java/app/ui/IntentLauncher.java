/*
 * Bundles a loading dialog, an activity and an intent in final fields set once; the class has no
 * behaviour.
 */
package app.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public final class IntentLauncher {
    public final LoadingView dialog;
    public final FragmentActivity activity;
    public final Intent intent;

    public IntentLauncher(LoadingView dialog, FragmentActivity activity, Intent intent) {
        this.dialog = dialog;
        this.activity = activity;
        this.intent = intent;
    }
}
