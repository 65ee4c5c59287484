// Stand-in for Google sign-in (play-services-auth), which is not served: the sign-in screen. It
// signs in the local account at once and returns its e-mail, the requested scopes and a new access
// token as the result. Must be declared in the manifest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.UUID;

public final class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "com.google.android.gms.signin.EMAIL";
    public static final String EXTRA_TOKEN = "com.google.android.gms.signin.TOKEN";
    public static final String EXTRA_SCOPES = "com.google.android.gms.signin.SCOPES";
    /** The local account this sign-in signs in. */
    public static final String LOCAL_ACCOUNT = "user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) {
            scopes = new ArrayList<>();
        }
        String token = UUID.randomUUID().toString();
        GoogleSignIn.remember(this, LOCAL_ACCOUNT, token, scopes);
        Intent result = new Intent();
        result.putExtra(EXTRA_EMAIL, LOCAL_ACCOUNT);
        result.putExtra(EXTRA_TOKEN, token);
        result.putStringArrayListExtra(EXTRA_SCOPES, scopes);
        setResult(RESULT_OK, result);
        finish();
    }
}
