/*
 * Starts Google sign-in from a dialog. It builds a client that requests the user's email and a
 * Drive file scope, closes the dialog, and then launches the sign-in intent through the activity's
 * result launcher.
 */
package app.ui

import android.content.Context
import com.braleria.weightwar.ActivityWW
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

class GoogleSignInAction(val context: Context): Function1<CustomAlertDialog, Unit> {

    override fun invoke(dialog: CustomAlertDialog) {
        val gso = GoogleSignInOptions.Builder()
            .requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.file"))
            .build()
        val googleSignInClient: GoogleSignInClient = context.let { ctx ->
            GoogleSignIn.getClient(
                ctx,
                gso
            )
        }

        // The context must be the hosting activity type, because any other Context makes the cast
        // fail with ClassCastException.
        dialog.dismissNow()
        (context as ActivityWW).resultLauncher1.launch(googleSignInClient.signInIntent)
    }
}
