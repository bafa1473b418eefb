/*
 * Lets the user pick a provider from a list supplied by the launching activity, and returns the
 * choice as the activity result. onCreate reads serialized providers from the "mvpd_data" string
 * list inside the "mvpd_bundled_data" bundle extra and deserializes each one into mvpdList, which
 * backs the adapter. It then refreshes the list. A tap puts the chosen Provider under the "mvpd"
 * extra, sets RESULT_OK and finishes.
 */
package com.adobe.adobepass.apps.demo.ui;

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

import com.adobe.adobepass.apps.demo.R;
import com.valdano.android.adobe.Provider;

import java.util.ArrayList;
import java.util.List;

public class PickerActivity extends ListActivity {

    private static final String TAG = "MvpdPickerActivity";

    /**
     * The adapter is built over this same list, so items added in onCreate appear once
     * notifyDataSetChanged is called.
     */
    private ArrayList<Provider> mvpdList = new ArrayList<Provider>();
    private MvpdListArrayAdapter mvpdListArrayAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mvpd_picker);

        mvpdListArrayAdapter = new MvpdListArrayAdapter(this, R.layout.listitem,
                mvpdList);

        getListView().setAdapter(mvpdListArrayAdapter);
        getListView().setOnItemClickListener(onItemClickListener);

        // Build the MVPD list using the serialized data for each MVPD.
        Bundle bundledData = this.getIntent().getBundleExtra("mvpd_bundled_data");
        // If the bundle extra or the list inside it is missing, onCreate throws a
        // NullPointerException, so the caller must supply both.
        ArrayList<String> mvpdSerializedList = bundledData.getStringArrayList("mvpd_data");

        for (String mvpdItem : mvpdSerializedList) {
            try {
                // An entry that fails to deserialize is logged and skipped, so the list holds only
                // the entries that parsed; if none parse, the list is empty.
                mvpdList.add(Provider.deserialize(mvpdItem));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        setTitle("Please select your content provider:");
        mvpdListArrayAdapter.notifyDataSetChanged();
    }

    public class MvpdListArrayAdapter extends ArrayAdapter<Provider> {

        private int resource;

        public MvpdListArrayAdapter(Context context, int textViewResourceId,
                List<Provider> objects) {
            super(context, textViewResourceId, objects);
            // The layout id is kept because getView inflates it by hand instead of relying on the
            // base class's default row.
            resource = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Provider mvpd = getItem(position);
            LinearLayout view;

            // A new row wraps the inflated layout in a fresh LinearLayout. A recycled convertView
            // is cast back to LinearLayout and only its title text is replaced.
            if (convertView == null) {
                view = new LinearLayout(getContext());
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
                vi.inflate(resource, view, true);
            } else {
                view = (LinearLayout) convertView;
            }

            TextView mvpdName = (TextView) view.findViewById(R.id.title);
            mvpdName.setText(mvpd.getMvpd().getDisplayName());

            return view;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> a, View v, int position,
                                long id) {

            Provider mvpdSelected = (Provider) a.getItemAtPosition(position);

            // MainActivity is not started here; the Intent only carries the selection back to the
            // caller through setResult.
            Intent selectedItemIntent = new Intent(PickerActivity.this, MainActivity.class);
            selectedItemIntent.putExtra("mvpd", mvpdSelected);

            setResult(RESULT_OK, selectedItemIntent);
            finish();
        }
    };

}
