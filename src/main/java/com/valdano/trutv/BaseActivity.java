/*
 * Gives single screens a Tallavex session tied to their visible lifetime. It also gives them a
 * menu dialog built from the menu_options_keys string array, whose labels are matched one by one
 * to the screen each opens.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.valdano.trutv.activity.HomeActivity;
import com.valdano.trutv.util.TallavexHelper;

/**
 * Base for the app's single screens: the drop-down menu dialog that reaches every section and the
 * Tallavex session started in onStart and stopped in onStop, as BaseTabActivity gives the tabbed
 * screens.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		TallavexHelper.startTallavex(this);
	}

	@Override
	protected void onStop() {
		// Stopped before super.onStop, the mirror of onStart, which starts the session after
		// super.onStart.
		TallavexHelper.stopTallavex(this);
		super.onStop();
	}

	protected void menuDialog() {
		final String[] keys = getResources().getStringArray(R.array.menu_options_keys);
		new AlertDialog.Builder(this).setItems(keys, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = menuIntent(keys[which]);
				if (intent != null) {
					startActivity(intent);
				}
			}
		}).show();
	}

	/**
	 * Matches the exact label text. A label in the array with no branch here gives null, and the
	 * click then opens nothing. Only Schedule is started with FLAG_ACTIVITY_NEW_TASK.
	 */
	private Intent menuIntent(String item) {
		if (item.equals("Home")) {
			return new Intent(getBaseContext(), HomeActivity.class);
		} else if (item.equals("Shows")) {
			return new Intent(getBaseContext(), ShowsListActivity.class);
		} else if (item.equals("Clips")) {
			return new Intent(getBaseContext(), ClipsListActivity.class);
		} else if (item.equals("Schedule")) {
			return new Intent(getBaseContext(), ScheduleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (item.equals("Settings")) {
			return new Intent(getBaseContext(), UserPreferences.class);
		}
		return null;
	}
}
