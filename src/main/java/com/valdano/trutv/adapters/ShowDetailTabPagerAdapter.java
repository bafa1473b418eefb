/*
 * Supplies the three show-detail tabs, all built around the show passed in at construction: an
 * episodes list, a clips list and an about page. Episodes and clips use the same videos fragment
 * and differ only in the flag passed with the show. A new fragment is built on each request.
 */
package com.valdano.trutv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valdano.trutv.fragments.ShowDetailAboutFragment;
import com.valdano.trutv.fragments.ShowDetailVideosFragment;
import com.valdano.trutv.model.ShowMasterItem;

public class ShowDetailTabPagerAdapter extends FragmentStatePagerAdapter {

	private static final String TAG = "ShowDetailTabPagerAdapter";
	/**
	 * Tab order is episodes at 0, clips at 1 and about at 2; getCount has to equal the highest
	 * index plus one.
	 */
	private static final int FRAG_ABOUT = 2;
	private static final int FRAG_CLIPS = 1;
	private static final int FRAG_EP = 0;
	private ShowMasterItem mShow;
	
	public ShowDetailTabPagerAdapter(FragmentManager fm, ShowMasterItem show) {
		super(fm);
		mShow = show;
	}

	@Override
	public Fragment getItem(int position) {
		
		Fragment toReturn = null;
		
		// Positions outside 0 to 2 match no case and return null.
		switch ( position ) {
			case FRAG_EP: {
				ShowDetailVideosFragment showDetailVideoFrag = new ShowDetailVideosFragment();
				showDetailVideoFrag.setShow( mShow, false );
				toReturn = showDetailVideoFrag;
				break;
			}
			case FRAG_CLIPS: {
				ShowDetailVideosFragment showDetailVideoFrag = new ShowDetailVideosFragment();
				showDetailVideoFrag.setShow( mShow, true );
				toReturn = showDetailVideoFrag;
				break;
			}
			case FRAG_ABOUT: {
				ShowDetailAboutFragment showDetailAboutFrag = new ShowDetailAboutFragment();
				showDetailAboutFrag.setShow( mShow );
				toReturn = showDetailAboutFrag;
				break;
			}
		}
		return toReturn;
	}

	@Override
	public int getCount() {
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle (int position) {
		return "TEST";
	}
}
