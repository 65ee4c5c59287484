/*
 * After a consent info update succeeds, reads the shared AppUtils.consentInformation, which must
 * already be set. Only when ads can be requested does it set consentChecked and invoke the
 * callback; otherwise nothing happens.
 */
package app.ui;

import com.google.android.ump.ConsentInformation;

import kotlin.jvm.functions.Function0;

public final class ConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
   public final Function0 callback;

   public ConsentCallback(Function0 callback) {
      this.callback = callback;
   }

   @Override
   public final void onConsentInfoUpdateSuccess() {
      ConsentInformation consentInfo = AppUtils.consentInformation;
      if (consentInfo.canRequestAds()) {
         AppUtils.consentChecked = true;
         this.callback.invoke();
      }
   }
}
