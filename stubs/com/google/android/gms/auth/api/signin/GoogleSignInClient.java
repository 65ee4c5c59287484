// Stand-in for Google sign-in (play-services-auth), which is not served: starts the local sign-in
// (SignInHubActivity) and signs out by forgetting the stored account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    /**
     * This returns an already-completed task; the preferences are cleared with apply, so the write
     * to disk may still be pending.
     */
    public Task<Void> signOut() {
        GoogleSignIn.store(context).edit().clear().apply();
        return Tasks.forResult(null);
    }
}
