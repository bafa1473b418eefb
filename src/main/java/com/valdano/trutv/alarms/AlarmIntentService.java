/*
 * Runs alarm work on the service's worker thread. Static helpers build intents that carry an
 * action and its extras, and onHandleIntent sends each action to an AlarmDatabaseManager that is
 * created in onCreate and closed in onDestroy. The repair, add and remove actions call
 * repairAlarmState, addAlarm and deleteAlarm.
 */
package com.valdano.trutv.alarms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * An {@link IntentService} subclass for scheduling system alert notifications
 * in background threads.
 */
public class AlarmIntentService extends IntentService {
	
    private static final String LOG_TAG = "AlarmIntentService";
	
    /** Intent repair alarm notification **/
    public static final String INTENT_ACTION_REPAIR = "com.valdano.trutv.AlarmIntentService.repair";

    /** Intent action for adding a notification **/
    public static final String INTENT_ACTION_ADD_ALARM = "com.valdano.trutv.AlarmIntentService.addAlarm";

    /** Intent action to for deleting a notification **/
    public static final String INTENT_ACTION_REMOVE_ALARM = "com.valdano.trutv.AlarmIntentService.deleteAlarm";

    /**
     * These extra keys are private, so callers must use the helper methods to build matching
     * intents.
     */
    private static final String INTENT_TAG_START_TIME = "startTime";
    private static final String INTENT_TAG_SHOW_TITLE = "showTitle";

    /**
     * The manager is valid only between onCreate and onDestroy, and each intent handled in that
     * span shares it.
     */
    AlarmDatabaseManager alarmDbManager;
    
	public AlarmIntentService() {
	    super(AlarmIntentService.class.getName());
	}

	@Override
	public void onCreate() {
	    super.onCreate();
	    alarmDbManager = new AlarmDatabaseManager(getApplicationContext());
	}
	
	@Override
	public void onDestroy() {
	    alarmDbManager.closeDatabase();
	    super.onDestroy();
	}
	
    public static Intent getIntentRepairAlarm(Context context){
    	Intent intent = new Intent(context, AlarmIntentService.class);
    	intent.setAction(INTENT_ACTION_REPAIR); 
        return intent;
    }
    
    /**
     * Helper function for adding an alarm. 
     * @param context
     * @param startTime
     * @param showTitle
     * @return
     */
    public static Intent getIntentAddAlarm(Context context, long startTime,
	    String showTitle) {
	Intent intent = new Intent(context, AlarmIntentService.class);
	intent.setAction(INTENT_ACTION_ADD_ALARM);
	intent.putExtra(INTENT_TAG_START_TIME, startTime);	
	intent.putExtra(INTENT_TAG_SHOW_TITLE, showTitle);
	
	return intent;
    }
	
    /**
     * Helper function for removing an alarm.
     * @param context
     * @param startTime
     * @return
     */
    public static Intent getIntentRemoveAlarm(Context context, long startTime){
	Intent intent = new Intent(context, AlarmIntentService.class);
	intent.setAction(INTENT_ACTION_REMOVE_ALARM);
	intent.putExtra(INTENT_TAG_START_TIME, startTime);	
	
	return intent;
    }

	/**
	 * super.onStart queues the intent for onHandleIntent. Returning START_NOT_STICKY means that if
	 * the process is killed, the service is not restarted to redeliver pending intents.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    super.onStart(intent, startId);
	    return START_NOT_STICKY;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
	    Log.d(LOG_TAG , "Entering onHandleIntent()...");

	    String action = intent.getAction();

	    // Calling equals on the constant handles a null action. Any unknown or null action does
	    // nothing.
	    if (INTENT_ACTION_REPAIR.equals(action)) {
		alarmDbManager.repairAlarmState(getApplicationContext());
	    } else if (INTENT_ACTION_ADD_ALARM.equals(action)) {
		// A missing start-time extra reads as 0.
		long startTime = intent.getLongExtra(INTENT_TAG_START_TIME, 0);
		String showTitle = intent.getStringExtra(INTENT_TAG_SHOW_TITLE);
		alarmDbManager.addAlarm(getApplicationContext(), startTime, showTitle);
	    } else if (INTENT_ACTION_REMOVE_ALARM.equals(action)) {
		// Removal is keyed only on the start time, matching how rows are looked up in deleteAlarm.
		long startTime = intent.getLongExtra(INTENT_TAG_START_TIME, 0);
		alarmDbManager.deleteAlarm(getApplicationContext(), startTime);
	    }
	}
}
