/*
 * Plays one video clip and then walks a playlist of related clips, reporting start, pause, stop
 * and completion events through TallavexHelper. onCreate reads the clip from the intent, wires the
 * player listeners, asks SlateAdFrequencyCapper for a slate ad and starts RelatedClipsLoader to
 * fetch the playlist. Completion, the controller's next and previous buttons, and playNextClip all
 * move currentClipIndex through relatedClipsList. The lifecycle methods keep currentPosition so a
 * paused or recreated activity seeks back to where it was. playTrackHead and tallavexStopEvent are
 * shared by the pause and start callbacks, so each logged stop is followed by at most one logged
 * replay.
 */
package com.valdano.trutv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valdano.ad.SlateAdFrequencyCapper;
import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.model.converter.TTVVideoClipConverter;
import com.valdano.trutv.util.TallavexHelper;
import com.valdano.trutv.util.TruTVUrlFactory;
import com.lanvenix.http.HttpGetTask;
import com.lanvenix.http.IDataConverter;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends BaseActivity implements DynamicVideoView.DynamicVideoViewListener {

  /**
   * Request code passed to the slate ad call; onActivityResult finishes this activity for any
   * result other than RESULT_OK under this code.
   */
  private final static int REQUEST_FOR_RESULT_SLATE_AD_DISPLAY = 1;

  private static final String TAG = "VideoPlayerActivity";
  private String path = "";
  private DynamicVideoView mVideoView;
  private MediaController mMediaController;
  /**
   * Index into relatedClipsList. Index 0 is the clip that was launched, because the loader puts it
   * at the front of the list.
   */
  private int currentClipIndex = 0;
  /**
   * Stays empty until the related feed arrives, so until then next does nothing and completion
   * finishes the activity.
   */
  private List<TTVVideoClip> relatedClipsList=new ArrayList<TTVVideoClip>();
  /**
   * True while a start has been logged with no pause or stop after it. Pauses log only while it is
   * true, and replays log only while it is false, so the events stay paired.
   */
  private boolean playTrackHead=true;
  /**
   * Milliseconds, compared against getCurrentPosition by the previous button.
   */
  private final int BEGINNING_POSITION_THRESHOLD=4000;
  ScreenListeningBroadcastReceiver screenListeningBroadcastReceiver;
  private TTVVideoClip currentClip;
  private String tallavexSection;
  private String tallavexRelatedClip;
  /**
   * Set by the error listener, so the completion that follows an error finishes the activity
   * instead of advancing the playlist.
   */
  private boolean videoError;

  // tallavex
  private boolean tallavexStopEvent = false;

  @Override
  protected void onResume()
  {
    super.onResume();
    tallavexStopEvent = false;
    // A zero position means a fresh start. Any other value was saved in onPause or restored from
    // the bundle, and playTrackHead is cleared so the restart logs a replay rather than a second
    // play.
    if (0==currentPosition) {
      progressBar.setVisibility(ProgressBar.VISIBLE);
      mVideoView.start();
    } else {
      mVideoView.getHolder().setSizeFromLayout();
      playTrackHead = false;
      mVideoView.seekTo(currentPosition);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    // stop the video playback altogether if trying to background the app
    mVideoView.stopPlayback();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The position is captured before pausing so onResume and onSaveInstanceState can return to
    // it; tallavexStopEvent makes the pause callback log a stop rather than a user pause.
    currentPosition = mVideoView.getCurrentPosition();

    tallavexStopEvent = true;
    mVideoView.pause();
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
     unregisterReceiver(screenListeningBroadcastReceiver);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_player);

    mVideoView = (DynamicVideoView) findViewById(R.id.video_view);
    mVideoView.setListener(this);
    // Restarts playback each time the surface is recreated, for example after returning from the
    // background.
    mVideoView.getHolder().addCallback(new SurfaceChangeListener(mVideoView));

    // Throws a NullPointerException if the intent carries no extras.
    currentClip = getIntent().getExtras().getParcelable("clip");
    tallavexRelatedClip = getIntent().getStringExtra("related_clip_key");
    tallavexSection = getIntent().getStringExtra("tallavex_section_key");
    if( tallavexSection == null ) {
      throw( new IllegalStateException( "Tallavex Section wasn't passed in the intent" ) );
    }
    path = currentClip.getVideoUrl();
    progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

    setupVideoView();
    // A null or blank URL only shows a toast. No controller, slate ad or related feed is set up.
    if (path != null && path.trim().length() != 0) {
      mVideoView.setVideoPath(path);

      // inject media controller
      mMediaController = new MediaController(this);
      mVideoView.setMediaController(mMediaController);
      mMediaController.setAnchorView(mVideoView);
      mMediaController.setPrevNextListeners(new View.OnClickListener() {
        public void onClick(View v) {
          //Next button clicked
          if (currentClipIndex+1<relatedClipsList.size()) {
            logTallavex("BGO_APP_VIDEO_STOP", "Stop During Play");
            currentClipIndex++;
            if (relatedClipsList.size() <= currentClipIndex+1)
              finish();
            playNextClip();
          }
        }
      }, new View.OnClickListener() {
        public void onClick(View v) {
          //Previous button clicked
          if (mVideoView.getCurrentPosition()>BEGINNING_POSITION_THRESHOLD) {
            mVideoView.seekTo(0);
          }
          else if (currentClipIndex>0) {
            logTallavex("BGO_APP_VIDEO_STOP", "Stop During Play");
            currentClipIndex--;
            playNextClip();
          }
        }
      });
      mVideoView.requestFocus();
      // A slate ad comes before the clip when the frequency capper allows one.
      SlateAdFrequencyCapper.displaySlateAd(this, REQUEST_FOR_RESULT_SLATE_AD_DISPLAY);

      // Requests the related clips for the current clip's related id, passing 0 and 20 as the
      // remaining arguments.
      String relatedClipsFeed = TruTVUrlFactory.getInstance().urlForRelatedClips(currentClip.getRelatedId(), 0, 20);
      RelatedClipsLoader relatedClipsLoader = new RelatedClipsLoader(this, relatedClipsFeed, new TTVVideoClipConverter());
      relatedClipsLoader.execute();

    } else {
      Toast.makeText(this, R.string.video_load_error_message, Toast.LENGTH_LONG).show();
    }
    screenListeningBroadcastReceiver = new ScreenListeningBroadcastReceiver();
    registerReceiver(screenListeningBroadcastReceiver, new IntentFilter( Intent.ACTION_USER_PRESENT));
  }

  class RelatedClipsLoader extends HttpGetTask< Void , List<TTVVideoClip> >
  {

    public RelatedClipsLoader(Context context, String url, IDataConverter< List<TTVVideoClip> > dataConverter)
    {
      super( context , url , dataConverter );
    }

    @Override
    protected void onPostExecute( List<TTVVideoClip> result )
    {
      super.onPostExecute(result);
      // A null result leaves the playlist as it was.
      if ( result != null )
      {
        relatedClipsList.clear();
        for (TTVVideoClip clip : result)
        {
          // Entries whose title matches the current clip are dropped and the current clip is then
          // prepended. For example, [A, Current, B] becomes [Current, A, B].
          if (clip.getTitle().equals(currentClip.getTitle()))
            continue;
          relatedClipsList.add(clip);
        }
        relatedClipsList.add(0,currentClip);
      }
    }
  }

  private class ScreenListeningBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // ACTION_USER_PRESENT arrives when the user unlocks the device, so playback resumes then.
      mVideoView.start();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
    case REQUEST_FOR_RESULT_SLATE_AD_DISPLAY:
      switch (resultCode) {
      // RESULT_OK lets the clip play. Any other result closes the player.
      case Activity.RESULT_OK:
        break;
      default:
        finish();
        break;
      }
    default:
      break;
    }
  }

  private void setupVideoView() {
    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

      public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "Error what = " + what + " extra = " + extra);
        // Returning false makes MediaPlayer call the completion listener, which ends the activity
        // because videoError is now true.
        videoError = true;
        // If not handled it will call the on completion listener
        return false;
      }
    });

    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      public void onPrepared(MediaPlayer mPlayer) {
        progressBar.setVisibility(ProgressBar.INVISIBLE);
        // Only playback from position 0 starts here and logs Play. Resumed positions are started
        // by the seek in onResume and the surface callback.
        if (0 == currentPosition) {
          mVideoView.start();
          logTallavex("BGO_APP_VIDEO_START", "Play");
        }
      }
    });
    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      public void onCompletion(MediaPlayer mediaPlayer) {
        logTallavex("BGO_APP_VIDEO_STOP", "Complete");
        // For example, with 3 clips, index 1 advances to 2 and index 2 finishes the activity.
        // After an error it always finishes.
        if (relatedClipsList.size() > currentClipIndex+1 && !videoError)
        {
          currentClipIndex++;
          playNextClip();
        }
        else {
          finish();
        }
      }
    });
  }

  private void playNextClip() {
    // The current stream is stopped before the new path is set. playTrackHead is reset so the next
    // pause of the new clip is logged.
    mVideoView.stopPlayback();

    progressBar.setVisibility(ProgressBar.VISIBLE);
    currentClip = relatedClipsList.get(currentClipIndex);
    path = currentClip.getVideoUrl();
    mVideoView.setVideoPath(path);
    playTrackHead=true;
    mVideoView.start();
  }

  // savedInstanceState code.
  private int currentPosition;
  private ProgressBar progressBar;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves the value captured in onPause, not the player's live position.
    outState.putInt("current_pos", currentPosition);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    currentPosition = savedInstanceState.getInt("current_pos");
  }

  public static class SurfaceChangeListener implements SurfaceHolder.Callback {
    private DynamicVideoView dynamicVideoView;

    public SurfaceChangeListener (DynamicVideoView dynamicVideoView) {
      this.dynamicVideoView = dynamicVideoView;
    }
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
        int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
      dynamicVideoView.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }
  }

  // tallavex
  // create a method to log the tallavex events
  private void logTallavex( String eventName, String videoEventDetail ) {

    Log.v( TAG, "eventName: " + eventName + " --- videoEventDetail: " + videoEventDetail);

    // The content id is the content name ("show - title") with ": 1800" appended. The arguments
    // are positional, so their order matters.
    TallavexHelper.onVideoEvent( eventName,
        // content name
        currentClip.getShowName() + " - "+ currentClip.getTitle(),
        // content id
        currentClip.getShowName() + " - "+ currentClip.getTitle() + ": 1800",
        tallavexSection,
        currentClip.getGenre(),
        tallavexRelatedClip,
        // video type
        "VOD Clip",
        currentClip.getShowName(),
        null,
        // video event detail
        videoEventDetail,
        null,
        null,
        null,
        null,
        null,
        null );
  }

  // this event is for when the video starts playing again.
  // need to differentiate pause vs. stop event
  @Override
  public void videoViewDidResume() {
    // Resuming counts as a replay only if a pause or stop was logged before it.
    logReplayFromPause();
  }

  @Override
  public void videoViewDidStart() {
    logReplayFromPause();
  }

  @Override
  public void videoViewDidPause() {
    // only write the tallavex event if we'd expect a video start event next
    if (playTrackHead) {
      playTrackHead = false;
      // tallavexStopEvent is true only between onPause and the next onResume, which separates
      // lifecycle stops from user pauses.
      if (tallavexStopEvent) {
        // stop event
        logTallavex("BGO_APP_VIDEO_STOP", "Stop During Play");
      } else {
        // pause event
        logTallavex( "BGO_APP_VIDEO_STOP", "Pause" );
      }
    }
  }

  /**
   * Shared by the start and resume callbacks, so a replay is logged once per logged pause.
   */
  private void logReplayFromPause() {
    if (!playTrackHead){
      playTrackHead = true;
      logTallavex("BGO_APP_VIDEO_START", "Replay from pause");
    }
  }
}
