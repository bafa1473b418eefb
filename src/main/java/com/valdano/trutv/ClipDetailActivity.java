/*
 * onCreate reads the clip and Tallavex strings, wires the title-bar menu, compose and share
 * buttons, builds both tabs and fills the header text, while onResume reloads the thumbnail and
 * description and sends the view event. Playback and sharing first check the network; offline, a
 * managed dialog is shown by id, and onCreateDialog maps each id to a no-network or no-data dialog
 * with a matching listener. The Facebook client is created lazily in getFacebook and receives
 * activity results for its authorization flow.
 */
package com.valdano.trutv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valdano.sharing.ShareNoNetworkDialogListener;
import com.valdano.sharing.ShareObject;
import com.valdano.trutv.activity.ConversationPostActivity;
import com.valdano.trutv.chat.TruTVDisqus;
import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.util.TallavexHelper;
import com.lanvenix.facebook.FacebookAuthorizationActivity;
import com.lanvenix.facebook.FacebookUtil;
import com.lanvenix.http.HttpBitmapLoadTask;
import com.lanvenix.http.HttpErrorDialogFactory;
import com.lanvenix.http.HttpUtil;
import com.lanvenix.twitter.Twitter;

/**
 * Clip detail screen with Related and Comments tabs, sharing to Facebook and Twitter, and video
 * playback; it requires the "clip" and "tallavex_section_key" extras.
 */
public class ClipDetailActivity extends BaseTabActivity implements FacebookAuthorizationActivity{


    // Constants =============================================================

    private static final int CLIPS_SHARE_NO_NETWORK = 2;

    /**
     * Dialog ids for showDialog; each selects a case in onCreateDialog, so the values must stay
     * distinct.
     */
    private static final int CLIPS_DIALOG_NO_NETWORK = 0;

    private static final int CLIPS_DIALOG_NO_DATA = 1;

    // Membr Variables =======================================================

    private TTVVideoClip videoClip;
    /**
     * Null when the caller sends no related_clip_key, and then passed on as null to playback,
     * sharing and Tallavex events.
     */
    private String tallavexRelatedClip;
    private String tallavexSection;
    private ImageButton thumbnailImageView;
    private TextView descriptionTextView;
    /**
     * Created by the first getFacebook call; until then onActivityResult skips the authorization
     * callback.
     */
    private Facebook facebook;


    // Lifecycle Methods =====================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip_detail);

        thumbnailImageView = (ImageButton) findViewById(R.id.thumbnail_image_button);
        descriptionTextView = (TextView) findViewById(R.id.description_text_view);

        videoClip = (TTVVideoClip) getIntent().getParcelableExtra("clip");
        // Read with getStringExtra, so a missing extra gives null and reaches the check below.
        tallavexSection = getIntent().getStringExtra("tallavex_section_key");
        // This fails fast, because the Tallavex events and the tab intents all pass tallavexSection
        // along.
        if (tallavexSection == null) {
            throw new IllegalStateException("Tallavex Section wasn't passed in the intent");
        }

        View menuButton = findViewById(R.id.menuButton);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // Opens the navigation dialog built in BaseTabActivity.
                menuDialog();
            }
        });

    	View composeButton = findViewById(R.id.composeButton);
    	composeButton.setVisibility(View.VISIBLE);
    	composeButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    	        commentHereClicked(view);
    	    }
    	});
    	
    	View shareButton = findViewById(R.id.navButton);
    	shareButton.setVisibility(View.VISIBLE);
    	shareButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View view) {
    			// The clip itself is passed as the ShareObject, and CLIPS_SHARE_NO_NETWORK names
    			// the dialog to show when offline.
    			showShareInBackgroundChooser(
                        videoClip, CLIPS_SHARE_NO_NETWORK);
    	    }
    	});
        
        // createTabs reads videoClip and tallavexSection, so it must run after both are set above.
        createTabs();

        TextView showNameTextView = (TextView) findViewById(R.id.text_view_show_name);
        showNameTextView.setText(videoClip.getShowName());
        TextView titleTextView = (TextView) findViewById(R.id.text_view_title);
        titleTextView.setText(videoClip.getTitle());

        // This is read after createTabs, so the tab intents never carry related_clip_key; only the
        // play, share and Tallavex paths use it.
        tallavexRelatedClip = getIntent().getStringExtra("related_clip_key");
    }
    
    public void commentHereClicked(View v){
    	Intent intent = new Intent(this, ConversationPostActivity.class);
    	// Unlike ClipCommentsActivity, this posts to the live conversation thread id rather than
    	// the clip's page URL, and passes the Tallavex section along.
    	intent.putExtra("disqus_thread_id", TruTVDisqus.getLiveConversationThreadID());
    	intent.putExtra("default_message", "");
    	intent.putExtra("disqusDisabled", false);
    	intent.putExtra("tallavex_section_key", tallavexSection);
        // Results return with request code 0 to onActivityResult, which only forwards them to the
        // Facebook client.
        startActivityForResult(intent, 0);

    	overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thumbnail and description reload on every resume, and each resume sends another
        // clip-view Tallavex event.
        new HttpBitmapLoadTask(videoClip.getThumbUrl(), thumbnailImageView).execute();
        descriptionTextView.setText(videoClip.getDescr());

        // Send Tallavex event for viewing clip
        TallavexHelper.onClipDetailEvent(
                "Clip Detail Page: " + videoClip.getTitle(), tallavexSection,
                videoClip.getGenre(), tallavexRelatedClip, videoClip.getShowName());
    }

    @Override
    protected void createTabs() {
        Intent intent = null;

        // Create New Tab for Related Clips
        intent = new Intent(this, RelatedClipsActivity.class);
        // Both tabs get the same clip and section; tab_related and tab_comments are their tags in
        // the TabHost.
        intent.putExtra("clip", videoClip);
        intent.putExtra("tallavex_section_key", tallavexSection);
        addTab(intent, "tab_related", R.string.related_tab_title,
                R.drawable.clips_tab_selector);

        // Create the New Tab for Comments
        intent = new Intent(this, ClipCommentsActivity.class);
        intent.putExtra("clip", videoClip);
        intent.putExtra("tallavex_section_key", tallavexSection);
        addTab(intent, "tab_comments", R.string.comments_tab_title,
                R.drawable.social_tab_selector);
    }
    
    
    
    /**
     * The view parameter is never read, which lets the retry listener call this with null.
     */
    public void playVideoClip(View view) {
		// Online, the player starts with the clip and both Tallavex strings; offline, the
		// no-network dialog appears and its retry comes back here.
		if (HttpUtil.isConnected(this)) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("clip", videoClip);
			intent.putExtra("related_clip_key", tallavexRelatedClip);
			intent.putExtra("tallavex_section_key", tallavexSection);
			startActivity(intent);
		} else {
            showDialog(CLIPS_DIALOG_NO_NETWORK);
		}
		
	}
    

    private void showShareInBackgroundChooser(final ShareObject shareObject, final int dialogID){

        // The dialog id comes from the caller; in this class it is always CLIPS_SHARE_NO_NETWORK.
        if(!HttpUtil.isConnected(this)){
            showDialog(dialogID);
        } else {
            // The two arrays are parallel: the list shows the display string at a row's index, and
            // onClick compares the key at that same index.
            final String[] backgroundKeys = getResources().getStringArray(
                    R.array.share_in_background_options_keys);
            final String[] backgroundDisplayStrings = getResources().getStringArray(
                    R.array.share_in_background_options_display_strings);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.sharingOptions);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, R.layout.list_item_genre_drop_down, backgroundDisplayStrings);

            builder.setAdapter(adapter,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Keys other than FACEBOOK and TWITTER do nothing; each branch posts
                            // first and then sends a share event labelled show name, colon, title,
                            // so show Alpha with clip Beta gives Alpha:Beta.
                            if(backgroundKeys[which].equals("FACEBOOK")){
                                FacebookUtil.postToFacebook(ClipDetailActivity.this, shareObject);
                                TallavexHelper.onShareEvent(
                                        "Clip_Share", "Facebook",
                                        videoClip.getShowName()+":"+videoClip.getTitle(),
                                        tallavexSection, "Clip Detail",
                                        videoClip.getGenre(), tallavexRelatedClip,
                                        videoClip.getShowName());
                            } else if (backgroundKeys[which].equals("TWITTER")){
                                Twitter.tweetInBackground(ClipDetailActivity.this, shareObject, true);
                                TallavexHelper.onShareEvent(
                                        "Clip_Share", "Twitter",
                                        videoClip.getShowName()+":"+videoClip.getTitle(),
                                        tallavexSection, "Clip Detail",
                                        videoClip.getGenre(), tallavexRelatedClip,
                                        videoClip.getShowName());
                            }
                        }
                    });
            builder.show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Managed dialogs are built once per id and reused by showDialog until removeDialog
        // discards them.
        switch(id){

            case CLIPS_DIALOG_NO_NETWORK:

                dialog = HttpErrorDialogFactory.createNoNetworkDialog(this,
                        new VideoHttpErrorAlertDialogListener(id));
                break;

            case CLIPS_DIALOG_NO_DATA:

                dialog = HttpErrorDialogFactory.createNoDataDialog(this,
                        new VideoHttpErrorAlertDialogListener(id));
                break;

            case CLIPS_SHARE_NO_NETWORK:
                dialog = HttpErrorDialogFactory.createNoNetworkDialog(this,
                        new ShareNoNetworkDialogListener(videoClip, this, id));
            		break;

            default:
                // Unknown ids fall back to the default in the superclass.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Retry listener for the playback dialogs; it keeps its id so it can remove exactly the dialog
     * it belongs to.
     */
    final class VideoHttpErrorAlertDialogListener
            extends HttpErrorDialogFactory.HttpErrorDialogListener {
        private int dialogId;

        VideoHttpErrorAlertDialogListener(int dialogId){
            this.dialogId = dialogId;
        }

        @Override
        public void onRetryClicked() {
            // Removing first makes the next showDialog build a new dialog; playVideoClip then
            // rechecks the network and may show the same id again.
            removeDialog(dialogId);
            playVideoClip(null);
        }
    }

    @Override
    public Facebook getFacebook() {
        if (facebook == null) {
            // The app id is read from the facebook_app_id string resource.
            facebook = new Facebook(getString(R.string.facebook_app_id));
        }
        return facebook;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 0 from the comment screen, is forwarded once the
        // client exists.
        if (facebook != null) {
            facebook.authorizeCallback(requestCode, resultCode, data);
        }
    }

}
