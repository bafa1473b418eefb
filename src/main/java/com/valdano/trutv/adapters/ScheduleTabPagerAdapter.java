/*
 * Supplies the two schedule tabs, both schedule page fragments that differ only in whether they
 * show today's or tomorrow's schedule. Each call builds a new fragment, and the state-saving base
 * class decides when pages are created and destroyed.
 */
package com.valdano.trutv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valdano.trutv.fragments.SchedulePageFragment;

public class ScheduleTabPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = "ShowDetailTabPagerAdapter";
	private static final int FRAG_TODAY = 0;
	private static final int FRAG_TOMORROW = 1;
	
	
	public ScheduleTabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment toReturn = null;
		
		// Only positions 0 and 1 match; any other position returns null, so getCount has to stay
		// at 2.
		switch ( position ) {
			case FRAG_TODAY: {
				SchedulePageFragment schedulePageFragment = new SchedulePageFragment();
				schedulePageFragment.setTomorrowSchedule( false );
				toReturn = schedulePageFragment;
				break;
			}
			case FRAG_TOMORROW: {
				SchedulePageFragment schedulePageFragment = new SchedulePageFragment();
				schedulePageFragment.setTomorrowSchedule( true );
				toReturn = schedulePageFragment;
				break;
			}
		}
		return toReturn;
	}

	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle (int position) {
		return "TEST";
	}
}
