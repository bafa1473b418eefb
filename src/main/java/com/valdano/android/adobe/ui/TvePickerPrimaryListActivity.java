/*
 * Reads the serialized providers that AbstractAuthActivity left in MvpdData and rebuilds them. It
 * shows the primary list for the default geolocation, or all providers by name when that list is
 * empty. A tap logs an analytics event and returns the tapped provider. The list shown and the
 * adapter are always replaced together, so a tapped position indexes the right provider.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.utils.MvpdData;
import com.valdano.android.adobe.ui.utils.TvePickerAnalyticsHelper;
import com.valdano.android.adobe.ui.utils.TvePickerUtils;
import com.valdano.tve.ProviderUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The provider picker: first the primary providers of the user's country in their set order,
 * then on request all providers by name. A tap returns the provider as the "mvpd" extra.
 */
public class TvePickerPrimaryListActivity extends Activity {
    private static final String TAG = "TvePickerPrimaryList";

    /**
     * allProviders is filled once in onCreate. shown is the list currently bound to the ListView,
     * and tap positions index into it.
     */
    private final ArrayList<Provider> allProviders = new ArrayList<Provider>();
    private ArrayList<Provider> shown = new ArrayList<Provider>();
    private ListView listView;
    private Button allButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tve_picker_primary_list);
        setTitle(R.string.tve_picker_title);
        listView = (ListView) findViewById(R.id.tve_picker_list);
        allButton = (Button) findViewById(R.id.tve_picker_all);
        Button helpButton = (Button) findViewById(R.id.tve_picker_help);

        // MvpdData must be filled before this screen starts. Entries that fail to deserialize are
        // logged and dropped.
        for (String serialized : new MvpdData().getSerializedData()) {
            try {
                allProviders.add(Provider.deserialize(serialized));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        ArrayList<Provider> primary = ProviderUtil.getPrimaryList(ProviderUtil.DEFAULT_GEOLOCATION, allProviders);
        // When no primary providers exist, the full list is shown at once and the button is
        // hidden, since there is nothing more to reveal.
        show(primary.isEmpty() ? ProviderUtil.getAlphaSortedList(allProviders) : primary);
        allButton.setVisibility(primary.isEmpty() ? View.GONE : View.VISIBLE);
        allButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Switches to the full list once and hides the button, so it can't be pressed
                // twice.
                show(ProviderUtil.getAlphaSortedList(allProviders));
                allButton.setVisibility(View.GONE);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When no help screen is set, startHelpActivity returns false and the tap does
                // nothing.
                TvePickerUtils.startHelpActivity(TvePickerPrimaryListActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches shown because show built the adapter from that same list,
                // in the same order.
                Provider provider = shown.get(position);
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("mvpd", provider.getMVPD());
                // Always "false", since this path is a tap in the picker, not the saved-provider
                // shortcut.
                event.put("savedProvider", "false");
                TvePickerAnalyticsHelper.getInstance().putEvent("MvpdSignIn", event);
                Intent result = new Intent();
                // Provider is Serializable, so it travels as an extra; AbstractAuthActivity reads
                // it back with getSerializableExtra("mvpd").
                result.putExtra("mvpd", provider);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Replaces shown before setting the adapter, keeping positions and providers in step.
     */
    private void show(ArrayList<Provider> providers) {
        shown = providers;
        ArrayList<String> names = new ArrayList<String>();
        for (Provider provider : providers) names.add(provider.getDisplayName());
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.tve_picker_list_item, R.id.tve_picker_item_name, names));
    }
}
