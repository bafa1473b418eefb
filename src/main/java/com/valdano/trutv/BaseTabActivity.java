/*
 * Gives tabbed screens a navigation dialog near the top-left corner, whose rows pair each label
 * from menu_options_keys with an icon and whose clicks choose a screen by matching that label.
 * addTab relies on the inflater that onCreate sets, so tabs are added only after super.onCreate.
 * MenuAdapter draws OptionMenu rows, reusing recycled rows through a ViewHolder tag.
 */
package com.valdano.trutv;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdano.trutv.activity.HomeActivity;
import com.valdano.trutv.util.TallavexHelper;

/**
 * Base for tabbed screens: subclasses build their tabs through addTab, and every screen gets the
 * drop-down menu dialog and the Tallavex session started in onStart and stopped in onStop.
 */
public abstract class BaseTabActivity extends TabActivity {

	private static String TAG = BaseTabActivity.class.getSimpleName();
	
	LayoutInflater inflater;
	
	protected void menuDialog(){
		
		// Indexes 0 to 4 are read below, so this array needs at least five entries or building the
		// menu throws ArrayIndexOutOfBoundsException.
		final String[] backgroundKeys = getResources().getStringArray(R.array.menu_options_keys);
		
		AlertDialog.Builder menuBuilder = new AlertDialog.Builder(this);
		
        // Rows follow the key order, so the row index onClick receives is also the index into
        // backgroundKeys.
        OptionMenu[]  menus = new OptionMenu[] {
				new OptionMenu(backgroundKeys[0], getImg(R.drawable.ic_menu_featured)),
				new OptionMenu(backgroundKeys[1], getImg(R.drawable.ic_menu_shows)),
				new OptionMenu(backgroundKeys[2], getImg(R.drawable.ic_menu_clips)),
				new OptionMenu(backgroundKeys[3], getImg(R.drawable.ic_menu_schedule)),
				new OptionMenu(backgroundKeys[4], getImg(R.drawable.ic_menu_settings)) 
		};
			
		ListAdapter adapter = new MenuAdapter(BaseTabActivity.this, menus);
				
		menuBuilder.setAdapter(adapter,
			new DialogInterface.OnClickListener() {			
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String item = backgroundKeys[which];
					// Keys are matched as exact strings; a key other than Home, Shows, Clips,
					// Schedule or Settings leaves the click without effect.
					if(item.equals("Home")){
						Intent intent = new Intent(getBaseContext(), HomeActivity.class);
						BaseTabActivity.this.startActivity(intent);						
					} else if(item.equals("Shows")){
						Intent intent = new Intent(getBaseContext(), ShowsListActivity.class);
						BaseTabActivity.this.startActivity(intent);
					} else if(item.equals("Clips")){
						Intent intent = new Intent(getBaseContext(), ClipsListActivity.class);
						BaseTabActivity.this.startActivity(intent);
					} else if(item.equals("Schedule")){
						Intent intent = new Intent(getBaseContext(), ScheduleActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseTabActivity.this.startActivity(intent);
					} else if(item.equals("Settings")){
						Intent intent = new Intent(getBaseContext(), UserPreferences.class);
						BaseTabActivity.this.startActivity(intent);
					}
					
				}
			});

		
		AlertDialog dialog = menuBuilder.create();
        dialog.requestWindowFeature(1);  //the normal window title bar will be invisible
        //WMLP is WindowManager.LayoutParams
        WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner, so the dialog
        // sits at the left edge 60 pixels down.
        WMLP.gravity = Gravity.LEFT | Gravity.TOP;
        WMLP.x = 0;
        WMLP.y = 60;// where it should be put at
        dialog.getWindow().setAttributes(WMLP);
		dialog.show();
	}

	
	static class MenuAdapter extends ArrayAdapter<OptionMenu> {

		private static final int RESOURCE = R.layout.list_item_menu_drop_down;
		private LayoutInflater inflater;

		public MenuAdapter(Context context, OptionMenu[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// With no recycled row, a new one is inflated and its TextView cached in a ViewHolder
			// tag; recycled rows reuse that tag instead of calling findViewById again.
			if (convertView == null) {
				convertView = inflater.inflate(RESOURCE, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTxVw = (TextView) convertView.findViewById(R.id.menuitem);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
									
			OptionMenu item = getItem(position);
	    	if (item == null) {
	    		Log.e(TAG, "Invalid category for position: " + position);
	    	}
	    	viewHolder.nameTxVw.setText(item.getName());
	    	// setCompoundDrawables draws the icon with its existing bounds, which getImg has
	    	// already set, and places it left of the text.
	    	viewHolder.nameTxVw.setCompoundDrawables(item.getImg(), null, null,null);
			
			return convertView;
		}
		
		static class ViewHolder {
			TextView nameTxVw;
		}
	
	}
	
	/**
	 * Loads the resource and sets bounds from (-20, -15) to (70, 75), a 90 by 90 box offset up and
	 * left of the origin.
	 */
	private Drawable getImg(int res){
		Drawable temp = getResources().getDrawable(res);
		temp.setBounds(-20, -15, 70, 75);
		return temp;
	}
	
	/**
	 * Pairs a menu label with its prepared icon; as an inner class, each instance keeps a
	 * reference to the activity.
	 */
	class OptionMenu {
		private String name;
		private Drawable img;
		
		public OptionMenu(String name, Drawable img){
			this.name = name;
			this.img = img;
		}

		public String getName() {
			return name;
		}

		public Drawable getImg(){
			return img;
		}
	}
	
	/**
	 * Subclasses add their tabs here through addTab; this class never calls it, so each subclass
	 * chooses when.
	 */
	protected abstract void createTabs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		TallavexHelper.startTallavex(this);
	}
	
	@Override
	protected void onStop() {
		// Tallavex is stopped before super.onStop(), so tracking ends while the activity is still in
		// the stopped transition, the reverse of the order used in onStart.
		TallavexHelper.stopTallavex(this);
		super.onStop();
	}
	
	
	
	public void showPreferences(View v) {
		Intent prefsIntent = new Intent(this, UserPreferences.class);
		startActivity(prefsIntent);
	}
	
	
	protected void addTab(Intent intent, String tag, int titleResourceID, int backgroundResourceID) {
		// The tab widget supplies layout parameters only, with attachToRoot false, since the
		// TabHost attaches the view; custom_tab's root must be a TextView for the cast.
		TextView tabView = (TextView) inflater.inflate(R.layout.custom_tab, getTabHost().getTabWidget(), false);
		tabView.setBackgroundResource(backgroundResourceID);
		tabView.setText(titleResourceID); 
		
		TabHost.TabSpec spec = getTabHost().newTabSpec(tag).setIndicator(tabView).setContent(intent);
		getTabHost().addTab(spec);
	}
}
