package com.valdano.trutv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valdano.trutv.alarms.AlarmDatabaseManager;
import com.valdano.trutv.alarms.AlarmIntentService;
import com.valdano.trutv.alarms.NotificationReceiver;
import com.valdano.trutv.model.ScheduleTimeBlock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A reminder set on a schedule row is stored, and its alarm raises the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private FeedRun feeds;

    @Before public void serveFeeds() throws Exception { feeds = new FeedRun(); }
    @After public void stopFeeds() { feeds.stop(); }

    @Test
    public void reminderIsStoredAndFiresItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        final ListView rows = schedule.findViewById(R.id.schedule_list_view);
        FeedRun.waitFor(() -> rows.getAdapter().getCount() > 0);

        // tomorrow's first airing is still to come
        ((android.view.ViewGroup) schedule.findViewById(R.id.layout_days)).getChildAt(1).performClick();
        ScheduleTimeBlock block = (ScheduleTimeBlock) rows.getAdapter().getItem(0);
        View row = rows.getAdapter().getView(0, null, rows);
        CheckBox reminder = row.findViewById(R.id.reminder_check_box);
        assertTrue(reminder.isEnabled());
        reminder.performClick();
        assertTrue(block.isAlarm());

        Intent add;
        do {  // the analytics service is started too
            add = shadowOf(app).getNextStartedService();
        } while (!AlarmIntentService.class.getName().equals(add.getComponent().getClassName()));
        assertEquals(AlarmIntentService.INTENT_ACTION_ADD_ALARM, add.getAction());
        Robolectric.buildIntentService(AlarmIntentService.class, add).create().handleIntent();

        AlarmDatabaseManager db = new AlarmDatabaseManager(app);
        assertTrue(db.getAlarmStartTimes().contains(block.getStartTime().getTime()));
        db.closeDatabase();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(block.getStartTime().getTime() - 5 * 60 * 1000, alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(app, fired);

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(block.getShowTitle(), shadowOf(shown).getContentTitle().toString());
    }
}
