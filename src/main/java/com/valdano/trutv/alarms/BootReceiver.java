package com.valdano.trutv.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BroadcastReceiver for tracking the alarm database intent action
 * {@link Intent#ACTION_BOOT_COMPLETED}
 */
public class BootReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "BootReceiver";

	/**
	 * Repairs the alarm state after boot, since system alarms do not survive
	 * a restart.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(LOG_TAG, "Repairing Alarm State.");
		// The repair runs in the IntentService so database work stays off the receiver's thread.
		Intent repairAlarmIntent = AlarmIntentService.getIntentRepairAlarm(context);
		context.startService(repairAlarmIntent);
	}
}
