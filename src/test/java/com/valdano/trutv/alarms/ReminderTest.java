/*
 * Tests schedule reminders from end to end. Checking a row's box starts AlarmIntentService, which
 * the test runs by hand; the service stores the start time through AlarmDatabaseManager and sets
 * an alarm five minutes ahead of the show. Firing that alarm must post a notification that opens
 * the schedule at the show. Unchecking the box must drop both the stored time and the alarm. A
 * boot broadcast must re-arm only reminders still in the future. ScheduleFeedSupport serves the
 * schedule for each test, and ScheduleActivityTest.openSchedule opens the screen.
 */
package com.valdano.trutv.alarms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.valdano.trutv.R;
import com.valdano.trutv.ScheduleActivity;
import com.valdano.trutv.ScheduleActivityTest;
import com.valdano.trutv.ScheduleFeedSupport;
import com.valdano.trutv.model.ScheduleTimeBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

// A screen tall enough for every schedule row, as in ScheduleActivityTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ReminderTest {
    /**
     * Feed server, started in setUp and stopped in tearDown around every test.
     */
    private final ScheduleFeedSupport feed = new ScheduleFeedSupport();
    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() throws Exception {
        feed.start();
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void tearDown() {
        feed.stop();
    }

    /** Runs the intent the app last started on AlarmIntentService, as its worker thread would. */
    private void runStartedAlarmService() {
        // Started services form a queue; intents for other services are discarded until one
        // targets AlarmIntentService.
        Intent started = shadowOf(app).getNextStartedService();
        while (!AlarmIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        AlarmIntentService service = Robolectric.buildService(AlarmIntentService.class, started).create().get();
        // onHandleIntent runs on the test thread, so the stored row and the alarm already exist
        // when it returns; onDestroy then ends the service.
        service.onHandleIntent(started);
        service.onDestroy();
    }

    /**
     * Returns startTime if the stored alarm start times contain it and -1 if not, so one
     * assertEquals checks presence; the database is closed even if the query throws.
     */
    private static long storedStartTime(Context context, long startTime) {
        AlarmDatabaseManager db = new AlarmDatabaseManager(context);
        try {
            return db.getAlarmStartTimes().contains(startTime) ? startTime : -1;
        } finally {
            db.closeDatabase();
        }
    }

    @Test
    public void reminderOnAScheduleItemIsStoredAndFiresItsNotification() throws Exception {
        // Opens the schedule and selects the second day's tab; that day's rows are used below.
        ScheduleActivity activity = ScheduleActivityTest.openSchedule();
        ((ViewGroup) activity.findViewById(R.id.layout_days)).getChildAt(1).performClick();
        ListView list = (ListView) activity.findViewById(R.id.schedule_list_view);
        ScheduleTimeBlock block = (ScheduleTimeBlock) list.getAdapter().getItem(0);
        // The row view comes from the adapter, so its checkbox carries the same listener the
        // screen uses.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.reminder_check_box)).setChecked(true);
        // Checking the box only queues the service; running it stores the reminder and sets the
        // alarm.
        runStartedAlarmService();

        long start = block.getStartTime().getTime();
        assertEquals(start, storedStartTime(app, start));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The trigger is five minutes before the start: for a show at 21:00 it is 20:55, that is,
        // the start minus 300000 ms.
        assertEquals(start - 5 * 60 * 1000, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent and idling the main looper delivers it to the
        // receiver, which posts the notification.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(block.getShowTitle(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens the schedule with the show's title, so that screen can
        // find the show.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ScheduleActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(block.getShowTitle(), opens.getStringExtra(ScheduleActivity.INTENT_TAG_SHOW_TITLE));
    }

    @Test
    public void uncheckingARemindersRemovesItsRowAndAlarm() throws Exception {
        ScheduleActivity activity = ScheduleActivityTest.openSchedule();
        ((ViewGroup) activity.findViewById(R.id.layout_days)).getChildAt(1).performClick();
        ListView list = (ListView) activity.findViewById(R.id.schedule_list_view);
        // The start time of the third row is read before its box changes, for the later check that
        // it is gone.
        long start = ((ScheduleTimeBlock) list.getAdapter().getItem(2)).getStartTime().getTime();
        CheckBox box = (CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.reminder_check_box);
        box.setChecked(true);
        runStartedAlarmService();
        // Unchecking queues a second service start, and it must also run before the removal can be
        // seen.
        box.setChecked(false);
        runStartedAlarmService();

        assertEquals(-1, storedStartTime(app, start));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void bootReArmsStoredRemindersAndDropsPastOnes() {
        // One hour ahead of now and one hour behind, so on boot there is one reminder to re-arm
        // and one already past.
        long future = System.currentTimeMillis() + 3600000L;
        long past = System.currentTimeMillis() - 3600000L;
        AlarmDatabaseManager db = new AlarmDatabaseManager(app);
        db.addAlarm(app, future, "Hardcore Pawn");
        db.addAlarm(app, past, "Forensic Files");
        db.closeDatabase();
        // A restart clears every system alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarmManager.cancel(alarm.operation);
        }
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // The boot broadcast is limited to the app's package; idling lets the receiver run, and
        // the service it starts is then run by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        runStartedAlarmService();

        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // Only the future reminder is re-armed, again five minutes before its start, while the
        // past one is also removed from the store.
        assertEquals(future - 5 * 60 * 1000, alarm.getTriggerAtMs());
        assertEquals(future, storedStartTime(app, future));
        assertEquals(-1, storedStartTime(app, past));
    }
}
