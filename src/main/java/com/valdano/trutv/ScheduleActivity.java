/*
 * Shows a multi-day TV schedule with one button per day and a list of that day's time blocks. A
 * ScheduleLoader fetches the Schedule in the background. In the same background pass it marks each
 * time block whose start time matches a stored alarm. When the load succeeds, the day buttons are
 * built and the current day is shown. If the intent carries a show title, the next day that has
 * that show is shown instead, and the list scrolls to the show's block. While the activity is
 * resumed, a Handler redraws the rows every 60 seconds, and onPause stops that and cancels any
 * running load.
 */
package com.valdano.trutv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdano.trutv.alarms.AlarmDatabaseManager;
import com.valdano.trutv.exception.TruTVException;
import com.valdano.trutv.model.DailySchedule;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.task.ScheduleLoaderTask;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.valdano.trutv.util.TallavexHelper;
import com.lanvenix.http.HttpErrorDialogFactory;
import com.lanvenix.http.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ScheduleActivity extends BaseActivity {

	/**
	 * Intent extra naming a show whose next airing should be selected and highlighted.
	 */
	public static final String INTENT_TAG_SHOW_TITLE = "showTitle";
	
	private Schedule schedule;
	private ArrayList<View> dayViewList;
	private ScheduleAdapter scheduleAdapter;
	private ListView scheduleListView;
	private Handler refreshHandler;
	private Runnable scheduleRefresher;
	private String tallavexSection;
	private static final String LOG_TAG = "ScheduleActivity";
	private static final int SCHEDULE_DIALOG_NO_DATA = 0;
	private static final int SCHEDULE_DIALOG_NO_NETWORK = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		
		tallavexSection = "Schedule";
		scheduleListView = (ListView)this.findViewById(R.id.schedule_list_view);
		scheduleAdapter = new ScheduleAdapter(this, tallavexSection);
		scheduleListView.setAdapter(scheduleAdapter);
		scheduleListView.setEmptyView(findViewById(android.R.id.empty));
		
		refreshHandler = new Handler();
		// The runnable reposts itself, so the rows are redrawn every 60000 ms until onPause
		// removes it.
		scheduleRefresher = new Runnable() {
			@Override
			public void run() {
				scheduleAdapter.notifyDataSetChanged();
				refreshHandler.postDelayed(scheduleRefresher, 60000L);
			}				
		};
	
		((TextView)this.findViewById(R.id.navbar_title)).setText(R.string.schedule_title);
		
		View composeButton = this.findViewById(R.id.composeButton);
		composeButton.setVisibility(View.INVISIBLE);

		View shareButton = this.findViewById(R.id.navButton);
		shareButton.setVisibility(View.INVISIBLE);			
		
		View menuButton = this.findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog();
			}
		});
		
	}
		
	@Override
	protected void onResume() {
		
		//Only load if the schedule views have not been populated.
		if (scheduleAdapter.isEmpty()) {
			// The load is skipped when rows are already present, so returning to the activity
			// keeps the loaded schedule.
			loader = new ScheduleLoader(this);
			loader.execute();
		}	
		// Each resume starts one refresh chain, and onPause removes it, so chains do not pile up.
		refreshHandler.postDelayed(scheduleRefresher, 60000L);
		
		super.onResume();
		
		// On the first resume the schedule is still null. The pageview for that first load is
		// logged by the loader's onPostExecute instead.
		if (schedule != null) {
			formatDateAndLogToTallavex();
		}
	}
	
	private void formatDateAndLogToTallavex() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE M/d/yyyy");
		String formattedDate;
		try {
			// getCurrentDaySchedule can throw TruTVException. When it does, the error is logged
			// and no pageview event is sent.
			formattedDate = dateFormat.format(schedule.getCurrentDaySchedule().getStartingDate());
			TallavexHelper.onScheduleEvent("BGO_APP_PAGEVIEW", 
					"Schedule Section Front: " + formattedDate, "Schedule");
		} catch (TruTVException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		refreshHandler.removeCallbacks(scheduleRefresher);

		if (loader != null) {
			loader.cancel(true);
		}		
	}
	
	private final View.OnClickListener dayViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each day button carries its DailySchedule as its tag, set in createScheduleButtons.
			changeDay((DailySchedule) v.getTag(), null);
		}
	};
	
	private View changeDay(DailySchedule dailySchedule, String showTitle) {		
		scheduleAdapter.clear();
		
		// -1 means no row to scroll to.
		int pos = -1;
		for (ScheduleTimeBlock timeBlock : dailySchedule.getShowListings()) {
			scheduleAdapter.add(timeBlock);
			scheduleAdapter.notifyDataSetChanged();

			// With no requested show, the loop keeps overwriting pos, so the last block that is on
			// air is chosen.
			if(showTitle == null && timeBlock.isCurrentlyOnAir()) { //With no requested show, select the one currently on air.
				pos = scheduleAdapter.getPosition(timeBlock);
			}

			TTVShow masterFeedShow = timeBlock.getMasterFeedShow();
			
			if(masterFeedShow != null && showTitle != null && showTitle.equals(timeBlock.getMasterFeedShow().getTitle())) { //This block is the show that was requested from the intent
				// With a requested show, the first matching block that has not yet ended is
				// chosen. A block is skipped if its end time is before now.
				if(pos == -1 && !timeBlock.getEndTime().before(new Date())) { //If pos isn't set yet, set it to the requested show, and make sure the show hasn't already aired
					pos = scheduleAdapter.getPosition(timeBlock);
				}
			}
		}
		
		if(pos != -1) {	
			scheduleListView.smoothScrollToPosition(pos);
		}
		
		View currentDayView = null;
		// Days are matched by starting date, so dayViewList must already exist, which
		// createScheduleButtons ensures. The matching button is highlighted and every other button
		// gets the normal background.
		for (View view : dayViewList) {
			if (dailySchedule.getStartingDate().equals(((DailySchedule) view.getTag()).getStartingDate())) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.current_day_highlight_orange));
				currentDayView = view;
			}
			else {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_bg));
			}
		}
		
		// The result is null when no day button has the same starting date.
		return currentDayView;
	}

	/**
	 * One button is inflated per day in the order getAllDaysSchedules returns them. Each shows the
	 * upper-cased weekday abbreviation above an M/d date.
	 */
	private void createScheduleButtons() {
		ViewGroup layoutDays = (ViewGroup)this.findViewById(R.id.layout_days);
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
		dayViewList = new ArrayList<View>();
		
		for (DailySchedule daily : schedule.getAllDaysSchedules()) {
			View view = LayoutInflater.from(this).inflate(R.layout.schedule_day_view, layoutDays, false);
			view.setTag(daily);
			view.setOnClickListener(dayViewOnClickListener);
			layoutDays.addView(view);
			dayViewList.add(view);

			String dayString = dayFormat.format(daily.getStartingDate()); 
			dayString = dayString.toUpperCase();
			TextView dayTextView = (TextView)view.findViewById(R.id.day_text_view);
			dayTextView.setText(dayString);

			SimpleDateFormat dateFormat = new SimpleDateFormat("M/d");
			TextView dateTextView = (TextView)view.findViewById(R.id.date_text_view);
			dateTextView.setText(dateFormat.format(daily.getStartingDate()));
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			case SCHEDULE_DIALOG_NO_DATA:
				dialog = HttpErrorDialogFactory.createNoDataDialog(this,
						new ScheduleHttpErrorAlertDialogListener());
				break;

			case SCHEDULE_DIALOG_NO_NETWORK:
				dialog = HttpErrorDialogFactory
						.createNoNetworkDialog(this,
								new ScheduleHttpErrorAlertDialogListener());
				break;

			default:
				dialog = super.onCreateDialog(id);
		}

		return dialog;
	}
	
	final class ScheduleHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener {
		@Override
		public void onRetryClicked() {
			EmptyViewUtil.showLoadingSpinner(scheduleListView.getEmptyView());
			new ScheduleLoader(ScheduleActivity.this).execute();
		}
	}
	
	private ScheduleLoader loader;
	class ScheduleLoader extends ScheduleLoaderTask {
		
		public ScheduleLoader(Context context) {
			super(context);
		}
		
		@Override
		protected Schedule doInBackground(Void... params) {
			Schedule schedule = super.doInBackground(params);
			if (schedule != null) {
				// This runs on the background thread, so the alarm database query does not block
				// the UI.
				populateAlarmIndicatorsOnSchedule(schedule);
			}
			
			return schedule;
		}
				
		@Override
		protected void onPostExecute(Schedule result) {
			super.onPostExecute(result);
			
			// A failed load picks the no-data dialog when the device is connected and the
			// no-network dialog when it is not.
			if(result == null) {
				if (HttpUtil.isConnected(ScheduleActivity.this))
					showDialog(SCHEDULE_DIALOG_NO_DATA);
				else
					showDialog(SCHEDULE_DIALOG_NO_NETWORK);
						
				scheduleAdapter.clear();
				EmptyViewUtil.showNoContentAvailable(scheduleListView.getEmptyView());
			}
			
			com.lanvenix.http.Error error = getError();
			View currentDayView;
			// The schedule is set up only when getError returns null.
			if (error != null) {
				Throwable t = error.getCause();
				if(t != null) {
					t.printStackTrace();
				}
			}
			else {
				schedule = result;
				createScheduleButtons();

				formatDateAndLogToTallavex();
				
				String showTitle = getIntent().getStringExtra(INTENT_TAG_SHOW_TITLE);
				
				try {
					if (showTitle != null) {
						scheduleAdapter.setHighlightedTitle(showTitle);
						// When no day has the requested show, the current day is shown without a
						// show selected, but the title highlight stays set on the adapter.
						DailySchedule dailySchedule = schedule.getNextDailyScheduleForShow(showTitle);
						
						if(dailySchedule != null){
							currentDayView = changeDay(dailySchedule, showTitle);							
						} else {
							currentDayView = changeDay(schedule.getCurrentDaySchedule(), null);
						}
					}
					else {
						currentDayView = changeDay(schedule.getCurrentDaySchedule(), null);
					}

					if(currentDayView != null) {
						smoothScrollToCurrentDayView(currentDayView);
					}
				} catch (TruTVException e) {
					// A TruTVException from the schedule lookups shows a toast and closes the
					// activity.
					Toast toast = Toast.makeText(getContext(), getString(R.string.no_schedule_days_found), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, -120);
					toast.show();
					finish();
				}
			}
		}

		private void populateAlarmIndicatorsOnSchedule(Schedule inputSchedule) {
			AlarmDatabaseManager alarmDbManager = new AlarmDatabaseManager(getContext());
			Set<Long> databaseAlarmStartTimes = new HashSet<Long>();
			
			try {
				databaseAlarmStartTimes = alarmDbManager.getAlarmStartTimes();
			} finally {	
				// The database is closed even if reading the alarm start times throws.
				alarmDbManager.closeDatabase();
			}
			
			for (DailySchedule scheduleDay : inputSchedule.getAllDaysSchedules()) {
				for (ScheduleTimeBlock scheduleTimeBlock : scheduleDay.getShowListings()) {
					// A block is marked only when its start time in milliseconds equals a stored
					// alarm start time exactly. Every other block is marked false.
					boolean isAlarm = databaseAlarmStartTimes.contains(scheduleTimeBlock.getStartTime().getTime());
					scheduleTimeBlock.setAlarm(isAlarm);
				}			
			}			
		}

		
		private void smoothScrollToCurrentDayView(final View currentDayView) {
			Handler handler = new Handler();
			
			// The 100 ms delay gives the day buttons that were just added time to be laid out, so
			// getLeft returns their real position instead of 0.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//Scroll to the current day:
					int x = currentDayView.getLeft();
					HorizontalScrollView scrollView = (HorizontalScrollView)findViewById(R.id.nav_scroll_view);
					
					scrollView.smoothScrollTo(x, 0);
				}
			}, 100);	
			
		}
	}
}
