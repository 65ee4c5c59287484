// Stand-in for google-api-client-android's GoogleAccountCredential, whose token source (Google
// sign-in) is not served: it signs each Drive request with the access token that the local sign-in
// stand-in (GoogleSignIn) issued to the selected account.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private final Context context;
    private final List<String> scopes;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context, Collection<String> scopes) {
        this.context = context;
        this.scopes = new ArrayList<>(scopes);
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, scopes);
    }

    public final GoogleAccountCredential setSelectedAccount(Account account) {
        selectedAccount = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        // The library fetches an OAuth token for the scopes when the request runs; this stub sets
        // the signed-in account's ID token now, using scopes only in the error.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (selectedAccount == null || account == null || account.getIdToken() == null
                || !selectedAccount.name.equals(account.getEmail())) {
            throw new IOException("No signed-in account for " + scopes);
        }
        request.getHeaders().setAuthorization("Bearer " + account.getIdToken());
    }
}
