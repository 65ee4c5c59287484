/*
 * Runs off the UI thread and makes one savePreferences call. That call clears bodyheight and sets
 * bodyheight_mode to true unless the weight unit is 2. Only after that call returns is
 * BodyStatsTask in mode 7 posted to the main looper, so the follow-up runs on the main thread.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Resets the stored body height, then posts a follow-up task to the main thread.
public final class BodyHeightSyncThread extends Thread {
   public final AnalysisFragment fragment;

   public BodyHeightSyncThread(AnalysisFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
	      	Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
	      
	      AnalysisFragment owner = this.fragment;
	      Context context = owner.context;
	      
	      AppUtils.savePreferences(
	    		    context,
				    new ListItem("bodyheight", ""),
				    new ListItem("bodyheight_mode", AppUtils.getWeightUnit(context) != 2)
				);

	      handler.post(new BodyStatsTask(owner, 7));
   }
}
