/*
 * Static helpers that let the user pick a share channel and then start it. showSharingChooser
 * checks connectivity first, then lists options from two resource arrays whose keys must line up
 * index by index with the display strings. A choice goes to startSharingActivity, which either
 * builds and launches an email intent or opens SharingActivity for Facebook and Twitter, passing
 * the channel and share object as extras. showShareInBackgroundChooser posts straight to Facebook
 * or Twitter without that screen.
 */
package com.valdano.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.valdano.ad.R;
import com.lanvenix.facebook.FacebookAuthorizationActivity;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.twitter.Twitter;

import java.util.List;

public class ShareUtil {

	public static void sendEmail(Activity activity, String[] recipients, String subject, String content) {
		Resources res = activity.getResources();
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		if (recipients != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		}
		if (subject != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		if (content != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		}

		PackageManager pm = activity.getPackageManager();
		// Asks the package manager which activities can handle the message/rfc822 intent. An empty
		// list means no email client is installed, so a centred toast replaces a chooser that
		// would have nothing to offer.
		List<ResolveInfo> activities = pm.queryIntentActivityOptions(activity.getComponentName(), null, emailIntent, 0);
		if (activities.isEmpty()) {
			Toast toast = Toast.makeText(activity, res.getString(R.string.sharingNoEmailClient), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else {
			activity.startActivity(Intent.createChooser(emailIntent, "Email using:"));
		}
	}

	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showSharingChooser(final Activity activity, ShareObject shareObject, int noNetworkDialogID) {
		// With no connection the caller's managed dialog, identified by noNetworkDialogID, is
		// shown instead of the chooser; its retry listener calls back into this method.
		if (!HttpUtil.isConnected(activity)) {
			activity.showDialog(noNetworkDialogID);
		}
		else {
			showSharingChooser(activity, shareObject);
		}
	}

	public static void showSharingChooser(final Activity activity, final ShareObject shareObject) {

		final String[] shareOptionsKeys = activity.getResources().getStringArray(R.array.share_options_keys);
		String[] shareOptionsValues = activity.getResources().getStringArray(R.array.share_options_display_strings);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.sharingOptions);
		builder.setItems(shareOptionsValues, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The clicked index selects a key from the keys array, so a key other than
				// FACEBOOK, TWITTER or EMAIL does nothing.
				if (shareOptionsKeys[id].equals("FACEBOOK")) {
					ShareUtil.startSharingActivity(activity, shareObject, ShareType.FACEBOOK);
				}
				else if (shareOptionsKeys[id].equals("TWITTER")) {
					ShareUtil.startSharingActivity(activity, shareObject, ShareType.TWITTER);
				}
				if (shareOptionsKeys[id].equals("EMAIL")) {
					ShareUtil.startSharingActivity(activity, shareObject, ShareType.EMAIL);
				}
			}
		});

		builder.show();
	}

	public static void startSharingActivity(final Activity activity, final ShareObject shareObject, ShareType shareType) {
		// Without a connection nothing happens here, and no message is shown.
		if (HttpUtil.isConnected(activity)) {
			if (shareType == ShareType.EMAIL) {
				// The email body is the resource prefix, the subject and the share body, each on
				// its own line. The subject also fills the subject field.
				String emailMessageTitle = activity.getResources().getString(R.string.sharingEmailMsg);
				String title = shareObject.getEmailSubject();
				emailMessageTitle += "\n";
				emailMessageTitle += title;
				emailMessageTitle += "\n";
				emailMessageTitle += shareObject.getEmailBody();

				ShareUtil.sendEmail(activity, null, title, emailMessageTitle);
			}
			else {
				// Every non-email type starts as Twitter, and only FACEBOOK switches the name and
				// the request code. The name becomes the screen title, and the enum name lets
				// SharingActivity rebuild the type with valueOf.
				String name = "Twitter";
				int requestCode = SharingActivity.REQUEST_CODE_TWITTER;
				if (shareType == ShareType.FACEBOOK) {
					name = "Facebook";
					requestCode = SharingActivity.REQUEST_CODE_FACEBOOK;
				}

				Intent intent = new Intent(activity, SharingActivity.class);
				intent.putExtra(SharingActivity.SHARE_TYPE_TITLE_KEY, name);
				intent.putExtra(SharingActivity.SHARE_TYPE_KEY, shareType.name());
				intent.putExtra(SharingActivity.SHARE_OBJECT, shareObject);
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	public static void showShareInBackgroundChooser(FacebookAuthorizationActivity facebookActivity, ShareObject shareObject, int noNetworkDialogID) {
		// The parameter is an interface, but the dialog and the resources need an Activity, so an
		// implementation that is not an Activity is rejected with IllegalArgumentException.
		if (facebookActivity instanceof Activity) {
			final Activity activity = (Activity) facebookActivity;
			if (!HttpUtil.isConnected(activity)) {
				activity.showDialog(noNetworkDialogID);
			}
			else {
				final String[] shareOptionsKeys = activity.getResources().getStringArray(R.array.share_in_background_options_keys);
				String[] shareOptionsValues = activity.getResources().getStringArray(R.array.share_in_background_options_display_strings);

				final FacebookAuthorizationActivity _facebookActivity = facebookActivity;

				final ShareObject _shareObject = shareObject;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.sharingOptions);
				builder.setItems(shareOptionsValues, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Unlike the foreground chooser, these choices post directly without
						// opening SharingActivity, and only the FACEBOOK and TWITTER keys are
						// acted on.
						if (shareOptionsKeys[id].equals("FACEBOOK")) {
							FacebookUtil.postToFacebook(_facebookActivity, _shareObject);
						}
						else if (shareOptionsKeys[id].equals("TWITTER")) {
							Twitter.tweetInBackground(activity, _shareObject, true);
						}
					}
				});

				builder.show();
			}
		}
		else {
			throw new IllegalArgumentException("FacebookAuthorizationActivity should only be implemented by Activities");
		}
	}
}
