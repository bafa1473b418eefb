/*
 * Lets the user pick a content provider from a list and hands the chosen one back to the calling
 * activity. The providers arrive as serialized strings in a bundle inside the launching intent.
 * Each string is turned back into a Provider in onCreate and added to the list that backs the
 * adapter. A tap on a row puts that Provider into a result intent with RESULT_OK and closes the
 * activity.
 */
package com.valdano.trutv;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdano.android.adobe.Provider;
import com.valdano.trutv.activity.EpisodeListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for selecting your cvp provider for video access
 */
public class ProviderPickerActivity extends ListActivity {
	
	private static final String TAG = "CvpPickerActivity";

	private ArrayList<Provider> mvpdList = new ArrayList<Provider>();
	private MvpdListArrayAdapter mvpdListArrayAdapter;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mvpd_picker);
		
		// add header view
		LinearLayout listHeaderView = (LinearLayout)getLayoutInflater().inflate(R.layout.list_providers_header, null);
		listHeaderView.setClickable(false);
		// The header is added as not selectable, so tapping it does not reach onItemClickListener.
		getListView().addHeaderView(listHeaderView, null, false);
		
		mvpdListArrayAdapter = new MvpdListArrayAdapter(this, R.layout.provider_list_item, mvpdList);
		getListView().setAdapter(mvpdListArrayAdapter);
		getListView().setOnItemClickListener(onItemClickListener);
		
		// Get the mvpd list from the intent.
		ArrayList<String> serializedMvpdList = getIntent().getBundleExtra("mvpd_bundled_data").getStringArrayList("mvpd_data");
		// A string that fails to deserialize is logged and skipped, so the list can end up shorter
		// than the bundled list, or empty.
		for (String serializedMvpd : serializedMvpdList) {
			try {
				mvpdList.add(
						Provider.deserialize( serializedMvpd ) );
			}
			catch(Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		
		setTitle("Please select your content provider:");
		// Items were added straight to mvpdList rather than through the adapter, so the adapter
		// has to be told the data changed.
		mvpdListArrayAdapter.notifyDataSetChanged();
	}
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The position counts the header row, but getItemAtPosition goes through the
			// ListView's header-aware adapter, so it still returns the matching provider.
			Provider mvpd = (Provider)adapterView.getItemAtPosition(position);
			
			Intent result = new Intent(ProviderPickerActivity.this, EpisodeListActivity.class);
			result.putExtra("mvpd", mvpd);
			// The caller receives the provider under the "mvpd" extra.
			setResult(RESULT_OK, result);
			finish();
		}
	};	
	
	public class MvpdListArrayAdapter extends ArrayAdapter<Provider> {

		private int resource;


		public MvpdListArrayAdapter(Context context, int textViewResourceId, List<Provider> objects) {
			super(context, textViewResourceId, objects);
			resource = textViewResourceId;
		}


		@Override
		public View getView(int position, View row, ViewGroup parent) {
			Provider mvpdItem = getItem(position);
			
			LinearLayout mvpdItemView;

			// A new row is a plain LinearLayout with the item layout inflated into it. A recycled
			// row is cast back to that same LinearLayout.
			if (row == null) {
				mvpdItemView = new LinearLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
				li.inflate(resource, mvpdItemView, true);
			}
			else {
				mvpdItemView = (LinearLayout)row;
			}
			
			TextView mvpdNameTv = (TextView) mvpdItemView.findViewById(R.id.title);
			mvpdNameTv.setText(mvpdItem.getMvpd().getDisplayName());

			return mvpdItemView;
		}
	}	
	
}
