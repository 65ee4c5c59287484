/*
 * Returns at once, so a successful consent update changes no state and runs no follow-up.
 */
package app.ui;

import com.google.android.ump.ConsentInformation;

// Consent listener that does nothing.
public final class NoOpCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
   public NoOpCallback() {
   }

   @Override
   public final void onConsentInfoUpdateSuccess() {
	   return;
   }
}
