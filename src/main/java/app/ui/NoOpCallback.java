package app.ui;

import consent.ConsentListener;

// Consent listener that does nothing.
public final class NoOpCallback implements ConsentListener {
   public NoOpCallback() {
   }

   @Override
   public final void onConsent() {
	   // Ignores the consent event: no flag is set and no callback runs.
	   return;
   }
}
