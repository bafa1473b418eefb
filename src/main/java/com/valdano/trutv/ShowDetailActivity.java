/*
 * Shows one show's details with a three-page ViewPager for full episodes, clips and about, plus
 * three nav views that mirror the current page. A nav click goes through setSelectedView, which
 * moves the highlight and switches the pager. The pager then calls onPageSelected, which re-syncs
 * the highlight, updates the inherited page-name and site-section fields, and reports an analytics
 * page view. The field mCurrentSelectedView is shared by both paths and always points at the
 * highlighted nav view.
 */
package com.valdano.trutv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valdano.analytics.OmnitureHelper;
import com.valdano.images.FadingSmartImageView;
import com.valdano.trutv.adapters.ShowDetailTabPagerAdapter;
import com.valdano.trutv.model.ShowMasterItem;

public class ShowDetailActivity extends WatchTruTvBaseActivity implements ViewPager.OnPageChangeListener{

	private static final String TAG = "ShowDetailActivity";
	private TextView mHeadingTextView = null;
	private TextView mSubheadingTextView = null;
	private ViewPager mPager = null;
	private View mFullEpTextView = null;
	private View mClipsTextView = null;
	private View mAboutTextView = null;
	private FadingSmartImageView mBgImage = null;
	/**
	 * Set in onCreate and never null afterwards, because both setSelectedView and onPageSelected
	 * call setSelected(false) on it before reassigning it.
	 */
	private View mCurrentSelectedView = null;
	

	private ShowMasterItem mShow = null;

	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a ShowMasterItem parcelable under the key "show". Both
		// the extras bundle and the show are dereferenced here and later without any null check.
		mShow = extras.getParcelable("show");

		mBgImage = (FadingSmartImageView) findViewById(R.id.bg_img);
		mHeadingTextView = (TextView) findViewById(R.id.title_text_view);
		mSubheadingTextView = (TextView) findViewById(R.id.subtitle_text_view);
		mFullEpTextView = findViewById(R.id.nav_full_ep);
		mClipsTextView = findViewById(R.id.nav_short_clips);
		mAboutTextView = findViewById(R.id.nav_about);
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mBgImage.setImageUrl(mShow.imageUrl);
		mHeadingTextView.setText(mShow.title);
		mSubheadingTextView.setText(mShow.tuneinString);
		

		// Page 0 is the pager's starting page, so the full-episodes nav view is highlighted to
		// match before the listener is attached.
		mFullEpTextView.setSelected(true);
		mCurrentSelectedView = mFullEpTextView;
		mPager.setAdapter(new ShowDetailTabPagerAdapter(getSupportFragmentManager(),
				mShow));
		
		mPager.setOnPageChangeListener(this);
		mCurrentPageName = "tru:watchtrutv:shows/"+mShow.title+"/full-episodes";
		mCurrentSiteSection = "shows";
		mCurrentSiteSubsection = "entertainment|trutv|tru|watchtrutv|shows|full-episodes";
		// The first page's view is reported directly here, because the page-change listener
		// reports only later page selections.
		OmnitureHelper.onPageView(
				mCurrentPageName,
				mCurrentSiteSection,
				mCurrentSiteSubsection, 
				"shows:full-episodes", 
				mShow.title, 
				"does not require authentication", 
				"portrait", 
				getCurrentMvpId().equals("") ? "no mvpd set" : getCurrentMvpId(), 
				getCurrentUserId().equals("") ? "no mvpd set" : getCurrentUserId());	

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the Up arrow is re-enabled each time the activity returns to
		// the foreground.
		initNav();
	}
	


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the
			// case of this
			// activity, the Up button is shown. Use NavUtils to allow
			// users
			// to navigate up one level in the application structure.
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create
				// a new task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.create(this) 
				// Add all of this activity's parents to the back stack
						.addNextIntentWithParentStack(upIntent)
						// Navigate up to the closest parent
						.startActivities();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				NavUtils.navigateUpFromSameTask(this);

			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mPager != null){
			// Detaches this activity as the page-change listener before teardown, so the pager no
			// longer holds a reference to it.
			mPager.setOnPageChangeListener(null);
		}
		super.onDestroy();
	}


	private void initNav() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}
	
	
	/**
	 * Each nav view's tag must be a String holding "0", "1" or "2". For example, tag "1" parses to
	 * 1 and selects the clips page. A non-String tag throws ClassCastException, and non-numeric
	 * text throws NumberFormatException. Clicking the view that is already highlighted returns
	 * early and does nothing.
	 */
	public void navItemClicked(View v){
		if(v == mCurrentSelectedView){
			return;
		}
		
		setSelectedView(Integer.parseInt((String)v.getTag()));
		
	}
	
	
	/**
	 * Tab ids outside 0 to 2 fall through to the default branch and change nothing. Analytics is
	 * not reported here; the setCurrentItem call triggers onPageSelected, which repeats the
	 * highlight swap and logs the page view.
	 */
	public void setSelectedView(int tabId){
		switch (tabId) {
		
			case 0:
				mCurrentSelectedView.setSelected(false);
				mFullEpTextView.setSelected(true);
				mPager.setCurrentItem(0);
				mCurrentSelectedView = mFullEpTextView;
				break;
			case 1:
				mCurrentSelectedView.setSelected(false);
				mClipsTextView.setSelected(true);
				mPager.setCurrentItem(1);
				mCurrentSelectedView = mClipsTextView;
				break;
			case 2:
				mCurrentSelectedView.setSelected(false);
				mAboutTextView.setSelected(true);
				mPager.setCurrentItem(2);
				mCurrentSelectedView = mAboutTextView;
				break;
			default:
				break;
		}

		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * Called for swipes and for setCurrentItem changes alike, so the highlight stays correct
	 * however the page changed.
	 */
	@Override
	public void onPageSelected(int currentIndex) {
		
		//on page loaded
		
		switch (currentIndex) {
		
		case 0:
			mCurrentSelectedView.setSelected(false);
			mFullEpTextView.setSelected(true);
			mCurrentSelectedView = mFullEpTextView;
			// For a show titled "Foo", this builds "tru:watchtrutv:shows/Foo/full-episodes".
			mCurrentPageName = "tru:watchtrutv:shows/"+mShow.title+"/full-episodes";
			mCurrentSiteSection = "shows";
			mCurrentSiteSubsection = "entertainment|trutv|tru|watchtrutv|shows|full-episodes";
			OmnitureHelper.onPageView(
					mCurrentPageName,
					mCurrentSiteSection,
					mCurrentSiteSubsection, 
					"shows:full-episodes", 
					mShow.title, 
					"does not require authentication", 
					"portrait", 
					getCurrentMvpId().equals("") ? "no mvpd set" : getCurrentMvpId(), 
					getCurrentUserId().equals("") ? "no mvpd set" : getCurrentUserId());	

			break;
		case 1:
			mCurrentSelectedView.setSelected(false);
			mClipsTextView.setSelected(true);
			mCurrentSelectedView = mClipsTextView;
			mCurrentPageName = "tru:watchtrutv:shows/"+mShow.title+"/videos";
			mCurrentSiteSection = "shows";
			mCurrentSiteSubsection = "entertainment|trutv|tru|watchtrutv|shows|videos";
			OmnitureHelper.onPageView(
					mCurrentPageName,
					mCurrentSiteSection,
					mCurrentSiteSubsection, 
					"shows:video", 
					mShow.title, 
					"does not require authentication", 
					"portrait", 
					getCurrentMvpId().equals("") ? "no mvpd set" : getCurrentMvpId(), 
					getCurrentUserId().equals("") ? "no mvpd set" : getCurrentUserId());	

			break;
		case 2:
			mCurrentSelectedView.setSelected(false);
			mAboutTextView.setSelected(true);
			mCurrentSelectedView = mAboutTextView;
			mCurrentPageName = "tru:watchtrutv:shows/"+mShow.title+"/about";
			mCurrentSiteSection = "shows";
			mCurrentSiteSubsection = "entertainment|trutv|tru|watchtrutv|shows|about";
			// The about page reports through onAboutPageView instead of onPageView, with the label
			// "shows:about".
			OmnitureHelper.onAboutPageView(
					mCurrentPageName,
					mCurrentSiteSection,
					mCurrentSiteSubsection, 
					"shows:about", 
					mShow.title, 
					"does not require authentication", 
					"portrait", 
					getCurrentMvpId().equals("") ? "no mvpd set" : getCurrentMvpId(), 
					getCurrentUserId().equals("") ? "no mvpd set" : getCurrentUserId());	

			break;
		default:
			// Any index past 2 leaves the highlight and the tracking fields unchanged.
			break;
		}
		
	}

}
