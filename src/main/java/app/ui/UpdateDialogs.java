/*
 * Builds two dialogs that cannot be cancelled. Their OK buttons run a SearchAction (modes 11 and
 * 12), and their Cancel buttons run a DialogDismissAction with the caller's continuation.
 * showUpdateNotice first decides whether to show anything, and each skip path calls the
 * continuation at once instead of showing the dialog.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.prefs.PrefsHelper;
import crypto.AesCipher;

import com.braleria.weightwar.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class UpdateDialogs {
	
   /**
    * Returns the decoded value trimmed, or an empty string if decoding throws.
    */
   public static final String readConfigValue() {
	      ConfigStrings s = new ConfigStrings();
	      
	      String str = "";
	      try {
	         str = StringsKt.trim(new AesCipher(10).decrypt(null, s.decode(11, AppUtils.encodedEighth))).toString();
	      } catch (Exception e) {
	      }

		  return str;
   }

	public static void showRtaDialog(Context context, Function0 action) {
		CustomAlertDialog dialog = AppUtils.createDialogBuilder(context);
		dialog.setCancelable(false, false);
		dialog.setTitle(R.string.ADS_RTA_TIT);
		// Every %s in the message is replaced with the app name.
		dialog.setMessage(StringsKt.replace(context.getString(R.string.ADS_RTA_MSG), "%s", context.getString(R.string.app_name), false));
		dialog.setPositiveButton(android.R.string.ok, new SearchAction(context, 11));
		dialog.setNegativeButton(android.R.string.cancel, new DialogDismissAction(action, 0));
		dialog.show(context);
	}

	public static void showUpdateNotice(Context context, long intervalMinutes, boolean force, Function0 onContinue) {
	  try {
	    // Premium users and a null context skip the dialog and continue at once.
	    if (context == null || PremiumManager.instance.premium) {
	        onContinue.invoke();
	        return;
	    }

	    // 1. Check interval
	    long now = System.currentTimeMillis();
	    SharedPreferences prefs = PrefsHelper.getPreferences(context.getApplicationContext());
	    String lastShowStr = "";
	    if (prefs != null) {
	        try {
	            lastShowStr = prefs.getString("UpdateDialog_LastShowTime", "");
	            if (lastShowStr == null) lastShowStr = "";
	        } catch (Exception ignored) {
	            lastShowStr = "";
	        }
	    }
	    long lastShow = 0L;
	    try {
	        lastShow = Long.parseLong(lastShowStr);
	    } catch (Exception ignored) {}
	    // Example: with a 60-minute interval and a last show at 1,000,000 ms, the dialog is
	    // allowed from 4,600,000 ms. A missing or unparsable time leaves 0, so the interval counts
	    // as passed.
	    boolean intervalValid = intervalMinutes * 60L * 1000L + lastShow <= now;

	    // 2. Check version and interval (both skipped if force)
	    if (!force) {
	        SharedPreferences fbPrefs = PrefsHelper.getPreferences(context.getApplicationContext());
	        String fbVersionStr = "";
	        if (fbPrefs != null) {
	            try {
	                fbVersionStr = fbPrefs.getString("fbconfig_and_version_latest", "");
	                if (fbVersionStr == null) fbVersionStr = "";
	            } catch (Exception ignored) {
	                fbVersionStr = "";
	            }
	        }
	        long fbVersion = 0L;
	        try {
	            // A missing or unparsable remote version leaves 0, which is not above the default
	            // current version of 1.
	            fbVersion = Long.parseLong(StringsKt.trim(fbVersionStr).toString());
	        } catch (Exception ignored) {}

	        long currentVersion = 1L;
	        PackageInfo pInfo = null;
	        // API 33 and later need the PackageInfoFlags overload. getLongVersionCode exists from
	        // API 28, and older releases use the int versionCode.
	        if (Build.VERSION.SDK_INT >= 33) {
	            PackageManager pm = context.getPackageManager();
	            pInfo = pm != null
	                ? pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0))
	                : null;
	        } else {
	            PackageManager pm = context.getPackageManager();
	            pInfo = pm != null
	                ? pm.getPackageInfo(context.getPackageName(), 0)
	                : null;
	        }
	        if (pInfo != null) {
	            currentVersion = Build.VERSION.SDK_INT >= 28
	                ? pInfo.getLongVersionCode()
	                : (long) pInfo.versionCode;
	        }

	        // The dialog shows only when the remote version is strictly newer and the interval has
	        // passed; an equal version counts as up to date.
	        boolean versionOk = fbVersion > currentVersion;
	        if (!versionOk || !intervalValid) {
	            onContinue.invoke();
	            return;
	        }
	    }

	    // 3. Build message
	    String msg = context.getString(R.string.ADS_NEV_MSG);
	    String promo = "";
	    if (promo.length() != 0) {
	    	promo = "\n\n";
	    }
	    String fullMsg = StringsKt.replace(msg, "%s", promo, false);
	    // Spaces next to each | are dropped and every | becomes a newline, so 'A | B' turns into A
	    // and B on two lines.
	    fullMsg = StringsKt.replace(fullMsg, " |", "|", false);
	    fullMsg = StringsKt.replace(fullMsg, "| ", "|", false);
	    fullMsg = StringsKt.replace(fullMsg, "|", "\n", false);

	    // 4. Show dialog
	    CustomAlertDialog dialog = AppUtils.createDialogBuilder(context);
	    dialog.setCancelable(false, false);
	    dialog.setTitle(R.string.ADS_NEV_TIT);
	    dialog.setMessage(fullMsg);
	    dialog.setPositiveButton(android.R.string.ok, new SearchAction(context, 12));
	    dialog.setNegativeButton(android.R.string.cancel, new DialogDismissAction(onContinue, 1));
	    // The show time is stored only after the dialog is shown, so the interval counts from this
	    // display.
	    dialog.show(context);

	    // 5. Save show time
	    prefs.edit()
	         .putString("UpdateDialog_LastShowTime",
	             Long.toString(now))
	         .apply();
	  } catch (Throwable t) {
	    // Everything caught here, including NameNotFoundException from getPackageInfo, is rethrown
	    // unchanged, without a checked-exception declaration.
	    throw sneakyThrow(t);
	  }
	}

	// Rethrows checked exceptions such as NameNotFoundException without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	    // Erasure means the cast to T is not checked at run time, so the original throwable is
	    // thrown as it is. The RuntimeException return type only lets callers write throw.
	    throw (T) thrown;
	}
}
