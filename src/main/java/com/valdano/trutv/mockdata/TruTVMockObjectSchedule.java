/*
 * Mock schedule built by running the bundled schedule.xml asset through ScheduleConverter; it
 * never reports an error.
 */
package com.valdano.trutv.mockdata;

import android.content.Context;

import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.converter.ScheduleConverter;
import com.lanvenix.http.Data;
import com.lanvenix.http.Error;
import com.lanvenix.mockdata.MockObject;

public class TruTVMockObjectSchedule implements MockObject<Schedule> {
	
	/**
	 * Kept for the object's life so getMockData can reach the asset manager.
	 */
	private Context context;

	public TruTVMockObjectSchedule(Context context) {
		this.context = context;
	}
	
	@Override
	public Schedule getMockData() {
		Schedule schedule = null;
		try {
			Data jsonData = new Data(null, this.context.getAssets(), "schedule.xml", null, null);
			 schedule = new ScheduleConverter().convert(jsonData);
			
			
		} catch (Exception e) {
			// Any failure while reading or converting is printed and swallowed, so the caller gets
			// a null schedule instead of an exception.
			e.printStackTrace();
		}
		return schedule;
	}

	@Override
	public Error getMockedError() {
		return null;
	}

}
