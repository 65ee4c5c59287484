/*
 * Ignores the string it receives and signs out of Google Sign-In, using a client built with the
 * default sign-in options. The sign-out task that is returned is not awaited, so its completion is
 * not observed here.
 */
package app.ui;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignOutHelper implements StringCallback2 {
	  public final Context context;

	  public GoogleSignOutHelper(Context context) {
	     this.context = context;
	  }

	  @Override
	  public final void onResult(String s) {
	     GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
	            GoogleSignInOptions.DEFAULT_SIGN_IN
	     ).build();
	     GoogleSignIn.getClient(this.context, gso).signOut();
	  }
}
