package com.valdano.trutv.alarms;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valdano.trutv.R;
import com.valdano.trutv.ScheduleActivity;

import java.util.Date;

/**
 * BroadcastReceiver for displaying alarms in the android notification bar.
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "NotificationReceiver";

	/** Intent tag for specifying the show name in a notification. */
	public static final String INTENT_TAG_SHOW_TITLE = "showTitle";

	/** Intent tag for supplying a start time to an notification. */
	public static final String INTENT_TAG_SHOW_START_TIME = "showStartTime";

	private static final String NOTIFICATION_CHANNEL_ID = "reminders";

	// Called when the BroadcastReceiver is receiving an Intent broadcast.
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, "Alarm Received");

		// Reads the key set by createSystemAlarm, which differs from AlarmIntentService's
		// "startTime" key.
		long startTime = intent.getLongExtra(INTENT_TAG_SHOW_START_TIME, 0);
		String showTitle = intent.getStringExtra(INTENT_TAG_SHOW_TITLE);

		// Create an intent to bring the user to the schedule page.
		PendingIntent contentIntent;
		Intent scheduleIntent = new Intent(context, ScheduleActivity.class);
		scheduleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		scheduleIntent.putExtra(INTENT_TAG_SHOW_TITLE, showTitle);
		// Request code 0 with no update flag means all notifications share one PendingIntent, and
		// the extras kept are those of whichever one was created first.
		contentIntent = PendingIntent.getActivity(context,
				0, scheduleIntent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);

		// Create a new notification to be displayed in the notification bar
		int icon = R.drawable.ic_stat_notify_2_2;  // icon for pre gingerbread 
	    // API 9 is Gingerbread, which uses a different status bar icon style.
	    if (Build.VERSION.SDK_INT >= 9) { 
	    	icon = R.drawable.ic_stat_notify_2_3;
	    }	    
		CharSequence tickerText = showTitle;
		long when = System.currentTimeMillis();
		// The NotificationManager is the system service that manages the alarms
		// in the Notification Bar.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Since API 26 a notification shows only on a channel.
		notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
				context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));

		// Set the title and time to initial values.
		CharSequence contentTitle = showTitle;
		CharSequence contentText = new Date(startTime).toLocaleString();
		
		// Set the information that will be displayed in the expanded view of
		// the notification that will be raised in the notification bar.
		Notification notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
				.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();


		// Play a default sound and vibration...
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		// Remove the alarm icon (and possibly the information in the
		// notification list) when the Pending connect intent has been activated.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Raise the alarm icon in the notification bar.
		int alarmID = 0;
		notificationManager.notify(alarmID, notification);

	}
}
