/*
 * Schedules and delivers daily reminder notifications for weighing and for four meals.
 * scheduleNextAlarm reads five "HH:MM" or "off" preferences, picks the one that comes soonest
 * after now, stores its index under "ww_alarm_kind" and sets a single wake-up alarm aimed at this
 * receiver. When that alarm fires, onReceive reads the index back and runs an AlarmTask on a new
 * thread, blocking until it ends; on boot it only reschedules. showNotification turns an index
 * into a message and an activity start fragment.
 */
package com.braleria.weightwar;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

@SuppressLint("NewApi")
public class WeightAlarm extends BroadcastReceiver {
	
	/**
	 * Parallel arrays: the index into both is also the alarm kind that is stored and later passed
	 * to showNotification.
	 */
	private static final String[] alarmKeys = { "alarmtime_weight","alarmtime_breakfast","alarmtime_lunch","alarmtime_dinner","alarmtime_snack" };
	private static final String[] defaultTimes = { "21:00","off","off","off","off" };
	
	private Thread thread;
	Context context;

	public static void scheduleNextAlarm(Context context) {
		
		Calendar kal = Calendar.getInstance();
		int nexttype = -1;
		int nowminute = kal.get(Calendar.HOUR_OF_DAY) * 60 + kal.get(Calendar.MINUTE);
		// Larger than any possible delay (at most 1440 minutes), so the first enabled alarm always
		// wins; if all are off, nexttype stays -1.
		int nexttime = 24 * 60 + 1;
		int[] times = new int[5];
		
		SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences( context );
		for( int i = 0; i < 5; i++ ) {
			String[] str = TextParser.split(Prefs.getString(alarmKeys[i], defaultTimes[i]), ":", 2);
			if( str[0].equals("off") ) times[i] = -1;
			else {
				// an unparsable hour falls back to 100 and thus turns the alarm off
				times[i] = TextParser.parseInt(str[0],100) * 60;
				times[i] += TextParser.parseInt(str[1],0);
				// Any total of 100 hours or more counts as off, which includes the fallback for an
				// unparsable hour.
				if( times[i] >= 100 * 60 ) times[i] = -1;
			}
		}
		for( int i = 0; i < 5; i++ ) {
			if( times[i] == -1 ) continue;
			int temptime;
			temptime = times[i] - nowminute;
			// A time equal to now moves to tomorrow, so an alarm firing at its own minute
			// schedules the next day. At 21:00 (1260), weight 21:00 gives 1440 and breakfast 07:30
			// (450) gives -810+1440=630.
			if( temptime <= 0 ) temptime += 24 * 60;
			// Strict comparison, so on equal delays the lower index is kept.
			if( temptime < nexttime ) {
				nexttype = i;
				nexttime = temptime;
			}
		}
		
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( context );
			// The same request code and intent are used on every call, so a new alarm replaces the
			// old one and cancel matches it.
			PendingIntent pendingintent = PendingIntent.getBroadcast( context, 0, new Intent( context, WeightAlarm.class ), 0 );
			AlarmManager alrm = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
			
			// Seconds are zeroed so the alarm falls on the minute: at 20:15:42, a 45-minute delay
			// gives 21:00:00.
			kal.set(Calendar.SECOND,0);
			long nowglobal = kal.getTimeInMillis() + nexttime * 60000L;
			
			if( nexttype == -1 ) {
				preferences.edit().remove("ww_alarm_kind").apply();
				alrm.cancel(pendingintent);
			}
			else {		
				preferences.edit().putInt("ww_alarm_kind", nexttype ).apply();
				// From API 19 plain set may be deferred, so setExact keeps the reminder on time.
				if( Build.VERSION.SDK_INT >= 19 ) alrm.setExact( AlarmManager.RTC_WAKEUP, nowglobal, pendingintent );
				else alrm.set( AlarmManager.RTC_WAKEUP, nowglobal, pendingintent );
			}
		}
		catch( Exception ex ) {
			
		}
	}

	// Shows the reminder notification for the given alarm kind (0 = weight, 1-4 = meals)
	static void showNotification( WeightAlarm alarm, int kind ) {
		
		String ticker = alarm.context.getResources().getString(R.string.app_name);
		String title = alarm.context.getResources().getString(R.string.app_name);
		NotificationManager notificationManager = (NotificationManager) alarm.context.getSystemService( Context.NOTIFICATION_SERVICE );
		boolean show;
		String text;
		int startFragment;
		
		if( kind == 0 ) {
			text = alarm.context.getResources().getString(R.string.pra_ptw);
			show = true;
			startFragment = 1;
		}
		else if( kind == 1 ) {
			text = alarm.context.getResources().getString(R.string.pra_ptb);
			show = true;
			startFragment = 2;
		}
		else if( kind == 2 ) {
			text = alarm.context.getResources().getString(R.string.pra_ptl);
			show = true;
			startFragment = 2;
		}
		else if( kind == 3 ) {
			text = alarm.context.getResources().getString(R.string.pra_ptd);
			show = true;
			startFragment = 2;
		}
		else if( kind == 4 ) {
			text = alarm.context.getResources().getString(R.string.pra_pts);
			show = true;
			startFragment = 2;
		}
		else {
			show = false;
			text = "";
			startFragment = 1;
		}
		
		if( show ) {
			Intent intent = new Intent( alarm.context, ActivityWW.class );
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP );
			// Weight reminders open fragment 1 and meal reminders open fragment 2.
			intent.putExtra("com.braleria.weightwar.startfragment", startFragment);
			// FLAG_UPDATE_CURRENT refreshes the extra in an existing pending intent that has the
			// same request code.
			PendingIntent pendingintent = PendingIntent.getActivity( alarm.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder( alarm.context );
			builder.setContentTitle( title );
			builder.setContentText( text );
			builder.setTicker( ticker );
			builder.setSmallIcon( R.drawable.ic_noti );
			builder.setLargeIcon( BitmapFactory.decodeResource( alarm.context.getResources(), R.drawable.icon ) );
			builder.setContentIntent( pendingintent );
			builder.setAutoCancel( true );
			builder.setOngoing( PreferenceManager.getDefaultSharedPreferences( alarm.context ).getBoolean("ongoingnoti", false) );
			builder.setVibrate( new long[]{ 100L, 1000L, 150L, 200L, 100L, 200L } );
			// A fixed id means each reminder replaces the one still shown.
			notificationManager.notify( 1, builder.build() );
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Kept on the instance because showNotification reads alarm.context.
		this.context = context;
		
		if( intent.getAction() == null || !intent.getAction().equals("android.intent.action.BOOT_COMPLETED") ) {
			SharedPreferences Prefs = PreferenceManager.getDefaultSharedPreferences( context );
			int kind = Prefs.getInt("ww_alarm_kind", -1);
			if( thread != null && thread.isAlive() ) thread.interrupt();
			thread = new Thread( new AlarmTask( this, kind, Prefs ) );
			thread.start();
			try {
				// Joining keeps onReceive from returning before the task has finished.
				thread.join();
			}
			catch( InterruptedException e ) {}
		}
		else scheduleNextAlarm( this.context );
	}
}
