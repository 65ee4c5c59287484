// Stand-in for Google sign-in (play-services-auth), which is not served. The sign-in intent opens
// SignInHubActivity, which signs in a local account and hands back its e-mail, scopes and a new
// access token; the account is kept in the app's private preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GoogleSignIn {
    private static final String STORE = "com.google.android.gms.signin";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The account is read only from the app's private preferences, so this is null before the
     * first local sign-in and after signOut clears them.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = store(context);
        String email = prefs.getString(KEY_EMAIL, null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet(KEY_SCOPES, new HashSet<>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, prefs.getString(KEY_TOKEN, null), scopes);
    }

    /** Keeps a signed-in account as the last one (SignInHubActivity). */
    static void remember(Context context, String email, String token, List<String> scopes) {
        store(context).edit()
                .putString(KEY_EMAIL, email)
                .putString(KEY_TOKEN, token)
                .putStringSet(KEY_SCOPES, new HashSet<>(scopes))
                .apply();
    }

    /** Reads the result of SignInHubActivity. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        String token = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_TOKEN);
        // A missing e-mail or token, or a null intent, always fails with RESULT_CANCELED; the SDK
        // reports the actual sign-in status code instead.
        if (email == null || token == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        List<String> uris = data.getStringArrayListExtra(SignInHubActivity.EXTRA_SCOPES);
        Set<Scope> scopes = new LinkedHashSet<>();
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        return Tasks.forResult(new GoogleSignInAccount(email, token, scopes));
    }
}
