// Stand-in for Google sign-in (play-services-auth), which is not served: a signed-in account of the
// local sign-in (SignInHubActivity), with its e-mail, the scopes granted and its access token.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Set;

public final class GoogleSignInAccount {
    public static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final String token;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String token, Set<Scope> grantedScopes) {
        this.email = email;
        this.token = token;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
    }

    public String getEmail() {
        return email;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, ACCOUNT_TYPE);
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    /** The access token the local sign-in issued for this account. */
    public String getIdToken() {
        return token;
    }
}
