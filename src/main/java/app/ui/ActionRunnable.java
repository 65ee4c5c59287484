/*
 * Runs one step of a settings operation chosen by mode. Modes 0, 2 and 4 show the loading view.
 * Mode 1 refreshes the fragment's summaries, hides the loader and may show a toast. Mode 3 and any
 * other value hide the loader and then refresh. The show branches need the fragment's hostContext
 * to be an ActivityWW, because its support fragment manager hosts the loader.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import com.braleria.weightwar.ActivityWW;
import com.braleria.weightwar.R;

public final class ActionRunnable implements Runnable {
   public final int mode;
   public final LoadingView loadingView;
   public final SettingsFragment fragment;

   /**
    * Fixes mode at 1, so a runnable built here always finishes an operation and never shows the
    * loader.
    */
   public ActionRunnable(SettingsFragment runner, LoadingView loadingView) {
	   this.mode = 1;
	   this.fragment = runner;
       this.loadingView = loadingView;
   }
   
   public ActionRunnable(int mode, LoadingView loadingView, SettingsFragment fragment) {
	      this.mode = mode;
	      this.loadingView = loadingView;
	      this.fragment = fragment;
	}
   
   @Override
   public final void run() {
	   switch (mode) {
	   case 0:
		   this.loadingView.show(((ActivityWW)fragment.hostContext).getSupportFragmentManager());
		   break;
	   case 1:
		   this.fragment.refreshSummaries();
	       this.loadingView.dismiss();

	       Context context = this.fragment.hostContext;
	       // The toast is skipped when there is no context or when the resource text has no
	       // characters.
	       String message = "";
	       if (context != null) {
	          String text = context.getString(R.string.pre_dbp);
	          if (text != null) {
	             message = text;
	          }
	       }

	       if (context != null && message.length() != 0) {
	          long now = System.currentTimeMillis();
	          // At most one toast per 3 s, timed through the shared AppUtils.lastToastTime;
	          // after a toast at 10,000 ms the next may appear after 13,000 ms.
	          if (AppUtils.lastToastTime + 3000L < now) {
	        	 Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	             AppUtils.lastToastTime = now;
	          }
	       }
	       break;
	   case 2:
		   this.loadingView.show(((ActivityWW)fragment.hostContext).getSupportFragmentManager());
		   break;
	   case 3:
		   this.loadingView.dismiss();
           fragment.refreshSummaries();
		   break;
	   case 4:
		   this.loadingView.show(((ActivityWW)fragment.hostContext).getSupportFragmentManager());
		   break;
	   default:
		   this.loadingView.dismiss();
	       fragment.refreshSummaries();
	       break;
	   }
   }
}
