/*
 * Binds one ScheduleTimeBlock per row and keeps each row's reminder box in step with the block's
 * alarm flag. Add and remove requests go to AlarmIntentService, keyed by the block's start time.
 * Row backgrounds follow a fixed priority, and setHighlightedTitle redraws every row when the
 * highlighted show changes.
 */
package com.valdano.trutv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valdano.trutv.alarms.AlarmIntentService;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.util.TallavexHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rows of one schedule day: time, show and episode, with a reminder box on each airing still to
 * come. Checking it stores a reminder (AlarmIntentService), unchecking removes it; both are
 * logged to Tallavex under the screen's section. The airing on
 * now and the airings of the highlighted show stand out.
 */
public class ScheduleAdapter extends ArrayAdapter<ScheduleTimeBlock> {

	private static final int RESOURCE = R.layout.list_item_schedule;
	private final LayoutInflater inflater;
	private final String tallavexSection;
	/**
	 * Compared with the title of the block's master feed show, not with its own show title; null
	 * highlights nothing.
	 */
	private String highlightedTitle;
	/**
	 * Formats each end of the range; for example 20:00 to 20:30 shows as "8:00 PM - 8:30 PM". The
	 * AM/PM marker follows the device's default locale.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

	public ScheduleAdapter(Context context, String tallavexSection) {
		super(context, RESOURCE);
		this.inflater = LayoutInflater.from(context);
		this.tallavexSection = tallavexSection;
	}

	public void setHighlightedTitle(String showTitle) {
		this.highlightedTitle = showTitle;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(RESOURCE, parent, false);
		}
		final ScheduleTimeBlock timeBlock = getItem(position);

		((TextView) convertView.findViewById(R.id.time_text_view)).setText(
				timeFormat.format(timeBlock.getStartTime()) + " - " + timeFormat.format(timeBlock.getEndTime()));
		((TextView) convertView.findViewById(R.id.show_title)).setText(timeBlock.getShowTitle());
		((TextView) convertView.findViewById(R.id.episode_description)).setText(timeBlock.getEpisodeTitle());

		// On-air beats highlighted. The white default is set explicitly because a recycled row
		// keeps the previous block's background.
		if (timeBlock.isCurrentlyOnAir()) {
			convertView.setBackgroundResource(R.drawable.current_day_highlight_orange);
		} else if (highlightedTitle != null && timeBlock.getMasterFeedShow() != null
				&& highlightedTitle.equals(timeBlock.getMasterFeedShow().getTitle())) {
			convertView.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB0));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		CheckBox reminder = (CheckBox) convertView.findViewById(R.id.reminder_check_box);
		// The old listener is removed first. Otherwise setChecked on a recycled row would fire it
		// and add or remove a reminder for the block that row showed before.
		reminder.setOnCheckedChangeListener(null);
		reminder.setChecked(timeBlock.isAlarm());
		// A reminder rings before the start, so only airings still to come take one.
		reminder.setEnabled(timeBlock.getStartTime().after(new Date()));
		reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Removal is keyed by start time alone, so it uses the same millisecond value the
				// add was given.
				long startTime = timeBlock.getStartTime().getTime();
				if (isChecked) {
					getContext().startService(AlarmIntentService.getIntentAddAlarm(getContext(), startTime, timeBlock.getShowTitle()));
					TallavexHelper.onAlertEvent(TallavexHelper.SET_ALERT, tallavexSection, TallavexHelper.SHOW_ALERT, timeBlock.getShowTitle());
				} else {
					getContext().startService(AlarmIntentService.getIntentRemoveAlarm(getContext(), startTime));
					TallavexHelper.onAlertEvent(TallavexHelper.REMOVE_ALERT, tallavexSection, TallavexHelper.SHOW_ALERT, timeBlock.getShowTitle());
				}
				// Stored on the block so the box comes back in the same state when this row is
				// rebound after scrolling.
				timeBlock.setAlarm(isChecked);
			}
		});
		return convertView;
	}
}
