// Stand-in for play-services-base's GoogleApiAvailability. Here the "services" are the local
// sign-in stand-in (SignInHubActivity): they are available when the app declares that activity.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInHubActivity;

public class GoogleApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * This only checks that SignInHubActivity resolves, so SUCCESS and SERVICE_MISSING are the
     * only results, unlike the SDK.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        Intent intent = new Intent(context, SignInHubActivity.class);
        return context.getPackageManager().resolveActivity(intent, 0) != null ? SUCCESS : SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("Sign-in service missing (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
