/*
 * Lists the episodes of one show and plays a chosen episode once the TV provider authorizes it.
 * The show comes from the intent or from setShow. onResume then builds a collection URL and runs
 * EpisodeLoder, whose result fills the adapter. A tap stores the episode and asks Authentication
 * for authorization. The callbacks then either launch PlayerActivity with the token or show a
 * no-access alert. Login, logout and provider picking run in separate activities under request
 * codes 1, 2 and 3. Their results feed back into Authentication, and the callbacks keep mvpdId,
 * mvpdDisplayName and bAuthenticated up to date for the player launch.
 */
package com.valdano.trutv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.valdano.ad.ui.AdListNewsItemClickListener;
import com.valdano.android.adobe.Authentication;
import com.valdano.android.adobe.AuthenticationCallbackListener;
import com.valdano.android.adobe.AuthenticationException;
import com.valdano.android.adobe.Provider;
import com.valdano.android.model.IListNewsItem;
import com.valdano.trutv.AuthLogInLogOutActivity;
import com.valdano.trutv.BaseActivity;
import com.valdano.trutv.EpisodeArrayAdapter;
import com.valdano.trutv.ProviderPickerActivity;
import com.valdano.trutv.R;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.TTVVideoEpisode;
import com.valdano.trutv.model.task.TTVVideoEpisodeLoaderTask;
import com.valdano.trutv.ui.EmptyViewUtil;
import com.valdano.trutv.util.TallavexHelper;
import com.valdano.trutv.util.TruTVUrls;
import com.lanvenix.http.HttpErrorDialogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Display the episodes for the selected full episode series
 */
public class EpisodeListActivity extends BaseActivity implements AuthenticationCallbackListener
{
  private static String TAG = "EpisodeListActivity";

  private EpisodeArrayAdapter adapter;
  private ListView listView;

  //tallavex
  private String tallavexSection;
  private String tallavexRelatedClip;

  protected Authentication auth;
  /**
   * Written only by setAuthenticationStatus.
   */
  protected boolean bAuthenticated;
  /**
   * Set by selectedProvider and cleared when authentication is lost. Both values are handed to
   * PlayerActivity in setToken.
   */
  private String mvpdId;
  private String mvpdDisplayName;
  /**
   * Kept so that onPause and setShow can cancel a running load.
   */
  private EpisodeLoder loader;
  protected String collectionUrl;
  protected TTVVideoEpisode currentEpisode;

  protected TTVShow show;

  /**
   * Must be called before authorization is requested, because setToken reads this field to decide
   * what to play.
   */
  public void setEpisode(TTVVideoEpisode e)
  {
    currentEpisode = e;
  }

  public Authentication getAuth() {
    return auth;
  }

  public String getMvpId() {
    return mvpdId;
  }

  public boolean isAuthenticated()
  {
    return bAuthenticated;
  }

  public void setShow(TTVShow s)
  {
    // A null or unchanged show is ignored. Otherwise any running load is cancelled and the list
    // emptied, so the onResume call below fetches the new show.
    if (s != null && !s.equals(show))
    {
      this.show = s;
      if (loader != null)
        loader.cancel(true);
      adapter.replaceList(new ArrayList<IListNewsItem>());
      this.onResume();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.list);

    listView = (ListView) findViewById(android.R.id.list);
    tallavexSection = getIntent().getStringExtra("tallavex_section_key");
    // The section is required for analytics, so a missing extra fails at creation.
    if( tallavexSection == null ) {
      throw( new IllegalStateException( "Tallavex Section wasn't passed in the intent" ) );
    }
    listView.setEmptyView(findViewById(android.R.id.empty));
    listView.setOnItemClickListener( new EpisodeListItemListener( this ) );
    tallavexRelatedClip = getIntent().getStringExtra("related_clip_key");

    // Without a show extra the list keeps its spinner until setShow supplies one.
    if (this.getIntent().hasExtra("show"))
    {
      show = this.getIntent().getParcelableExtra("show");
    }

    adapter = new EpisodeArrayAdapter( this , tallavexRelatedClip , tallavexSection );
    listView.setAdapter(adapter);
  }

  protected void onResume()
  {
    super.onResume();
    // Created once and reused. If getInstance throws, the failure is only logged and
    // authentication stays unavailable.
    if(auth == null)
    {
      try
      {
        auth = Authentication.getInstance();
      }
      catch (AuthenticationException e)
      {
        Log.e(TAG, "Couldn't initialize AccessEnabler|" + e.getMessage());
      }
    }
    // If getInstance threw, auth is still null here and the listener is not set.
    if (auth != null)
      auth.setAuthenticationCallbackListener(this);

    // Loads only while the adapter is empty, so returning to a filled list does not fetch again.
    if (adapter.isEmpty())
    {
      if (show != null) {
        EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());

        // The URL is the active collection URL followed by "&limit=25&id=" and the show's
        // collection id.
        StringBuilder url = new StringBuilder(TruTVUrls.INDIVIDUAL_COLLECTION.getActiveURL());
        //Limit results to maximum 25
        url.append("&limit=25");
        url.append("&id=");
        url.append(show.getCollectionID());
        collectionUrl = url.toString();

        loader = new EpisodeLoder();
        loader.execute();
      }
      else
      {
        EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());
      }
     }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Cancelling keeps a pending load from filling the list while paused. onResume starts a new
    // one if the list is still empty.
    if (loader != null)
      loader.cancel(true);
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;

    switch (id)
    {
      // Dialog id 0 reports no data and id 1 reports no network. Both retry through
      // ClipsHttpErrorAlertDialogListener.
      case 0:
        dialog = HttpErrorDialogFactory.createNoDataDialog(this, new ClipsHttpErrorAlertDialogListener());
        break;
      case 1:
        dialog = HttpErrorDialogFactory.createNoNetworkDialog(this, new ClipsHttpErrorAlertDialogListener());
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode)
    {
      case 1:
        // Logged for every result of the login screen, before its result code is checked.
        TallavexHelper.onTVEAuthentication("TVE_Authentication_Attempt", "TVE Authentication Attempt:General", show.getTitle());
        {
          switch (resultCode)
          {
            case Activity.RESULT_OK:
            {
              Log.v(TAG, "Login sucess");
              // The sign-in made on the provider's page is picked up with the status check.
              auth.checkAuthentication();
              break;
            }
            case Activity.RESULT_CANCELED:
            {
              Log.v(TAG, "Login canceled.");
              // Clearing the selected provider abandons the sign-in that was in progress.
              auth.setSelectedProvider(null);
              break;
            }
            default:
              Log.v(TAG, "Cannot handle activity result.");
              break;
          }
        }
        break;

      case 2:
        {
          switch (resultCode)
          {
            case Activity.RESULT_OK:
            {
              Log.v(TAG, "Logout sucess - calling auth.checkAuthentication()");
              TallavexHelper.onTVEAuthentication("TVE_Authentication_Logout", "Episode List", null);
              auth.checkAuthentication();
              break;
            }
            case Activity.RESULT_CANCELED:
            {
              Log.v(TAG, "Login canceled.");
              auth.setSelectedProvider(null);
              break;
            }
            default:
              Log.v(TAG, "Cannot handle activity result.");
              break;
          }
        }
        break;

      case 3:
        {
          switch (resultCode)
          {
            case Activity.RESULT_OK:
            {
              // The picker returns the chosen Provider in the "mvpd" extra. Its id becomes the
              // selected provider.
              Provider mvpd = (Provider) data.getSerializableExtra("mvpd");
              Log.v(TAG, "Selected: " + mvpd.getMvpd().getDisplayName());
              TallavexHelper.onTVEAuthentication("TVE_Carrier_Selection", mvpd.getMvpd().getDisplayName(), null);
              auth.setSelectedProvider(mvpd.getMvpd().getId());
              break;
            }
            case Activity.RESULT_CANCELED:
            {
              Log.v(TAG, "Selection canceled.");
              auth.setSelectedProvider(null);
              break;
            }
            default:
              Log.v(TAG, "Cannot handle activity result.");
              break;
          }
        }
        break;
      default:
        Log.v(TAG, "Unknown activity.");
        break;
    }
  }

  @Override
  public void displayProviderDialog(ArrayList<Provider> mvpdProviderData)
  {
    Log.v(TAG, "displayProdiverDialog");

    Bundle args = new Bundle();
    ArrayList<String> array = new ArrayList<String>();
    // A provider that fails to serialize is logged and left out of the picker.
    for (Provider p : mvpdProviderData)
    {
      try
      {
        array.add(p.serialize());
      }
      catch (IOException e)
      {
        Log.e("CVP", e.toString());
      }
    }
    args.putStringArrayList("mvpd_data", array);
    Intent intent = new Intent(getBaseContext(), ProviderPickerActivity.class);
    intent.putExtra("mvpd_bundled_data", args);

    // The picker's answer comes back as request code 3 in onActivityResult.
    startActivityForResult(intent, 3);
  }

  @Override
  public void hideWebView()
  {
  }

  @Override
  public void showWebView()
  {
  }

  @Override
  public void navigateToUrl(String url)
  {
    Intent intent = new Intent(getBaseContext(), AuthLogInLogOutActivity.class);
    intent.putExtra("url", url);
    // A URL with "/logout" anywhere after its first character goes to the logout request (code 2).
    // Every other URL is a login (code 1).
    if (url.indexOf("/logout") > 0)
    {
      intent.putExtra("request", "logout");
      startActivityForResult(intent, 2);
    } else {
      intent.putExtra("request", "login");
      startActivityForResult(intent, 1);
    }
  }

  @Override
  public void onSendTrackingData(Event event, ArrayList<String> data)
  {
    // Needs at least three entries with the first equal to "true". The third entry is then used as
    // the user id.
    if (data.size() > 2 && "true".equals(data.get(0)))
    {
      TallavexHelper.SetUserId(data.get(2));
    }

  }

  @Override
  public void onWebviewProgressChanged(int progress)
  {
  }

  @Override
  public void selectedProvider(Provider provider)
  {
    // A null provider is ignored and the stored id and name are kept.
    if (provider != null)
    {
      mvpdId = provider.getMvpd().getId();
      mvpdDisplayName = provider.getMvpd().getDisplayName();
      TallavexHelper.SetMvpdId(mvpdId);
      TallavexHelper.onTVEAuthentication("TVE_Authentication_Success", "TVE Authentication Success:General", show.getTitle());
    }
  }

  @Override
  public void setAuthenticationStatus(int status_code, String errorCode)
  {
    Log.v(TAG, "setAuthenticationStatus status=" + status_code);
    // Status 1 means authenticated. Any other status clears the provider id and the analytics
    // values.
    if (1 != status_code)
    {
      mvpdId = null;
      bAuthenticated = false;
      TallavexHelper.ResetVal();
    }
    else
    {
      auth.getSelectedProvider();
      bAuthenticated = true;
    }
  }

  @Override
  public void setMetadataStatus(MetadataKey key, String status)
  {
  }

  @Override
  public void setMvpdConfigStatus(int status)
  {
  }

  @Override
  public void setRequestorComplete(int status_code)
  {
    Log.v(TAG, "setRequestorComplete");
    // Status 1 moves on to checking authentication. Any other status is only logged.
    if (1 == status_code)
    {
      auth.checkAuthentication();
    }
    else
    {
      Log.e("Error", "setRequestor failed");
    }
  }

  @Override
  public void setToken(final String accessToken, String resourceId)
  {
    Log.v(TAG, "setToken");
    // Posting to the main looper runs the activity launch on the UI thread, whatever thread
    // delivers the callback.
    new Handler(getMainLooper()).post(new Runnable() {
      public void run(){

        // With no episode chosen the token is ignored.
        if (currentEpisode != null)
        {
          //Start video player activity
          Intent intent = new Intent(getBaseContext(), PlayerActivity.class);
          intent.putExtra("videoId", currentEpisode.getGuid());
          intent.putExtra("videoName", currentEpisode.getTitle());
          intent.putExtra("showName", show.getTitle());
          intent.putExtra("accessToken", accessToken);
          intent.putExtra("mvpdId", mvpdId);
          intent.putExtra("mvpdDisplayName", mvpdDisplayName);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          EpisodeListActivity.this.startActivity(intent);
        }
      }
    });
  }

  @Override
  public void tokenRequestFailed(String resourceId, String error_code, String error_description)
  {
    Log.e("Error", error_description);

    new Handler(getMainLooper()).post(new Runnable() {
      public void run(){
        // Also posted to the main looper, since the dialog must be built on the UI thread.
        alertbox(null, "You don't have access to play full episodes.");
      }
    });
  }

  protected void alertbox(String title, String mymessage)
  {
    new AlertDialog.Builder(this)
      .setMessage(mymessage)
      .setTitle(title)
      .setCancelable(true)
      .setNeutralButton("OK",
        new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int whichButton) {}
        })
      .show();
  }

  final class ClipsHttpErrorAlertDialogListener extends HttpErrorDialogFactory.HttpErrorDialogListener
  {
    @Override
    public void onRetryClicked() {
      // Retries with the same collectionUrl that the last onResume built.
      EmptyViewUtil.showLoadingSpinner(listView.getEmptyView());
      new EpisodeLoder().execute();
    }
  }

  class EpisodeLoder extends TTVVideoEpisodeLoaderTask
  {

    public EpisodeLoder()
    {
      super(EpisodeListActivity.this, collectionUrl);
    }

    @Override
    protected void onPostExecute(List<TTVVideoEpisode> result)
    {
      super.onPostExecute(result);
      // A null result shows the no-content message and leaves the list untouched.
      if (result == null)
      {
        EmptyViewUtil.showNoContentAvailable(listView.getEmptyView());
        return;
      }

      // The result is only applied if the list is still empty. The no-results message goes on the
      // empty view, so it shows only when the result had no episodes.
      if (adapter.isEmpty())
      {
        if( !result.isEmpty() )
        {
          List<IListNewsItem> data = new ArrayList<IListNewsItem>(result);
          adapter.replaceList( data );
        }
        EmptyViewUtil.showNoResultsMessage(listView.getEmptyView(), R.string.stay_tuned_for_clips);
      }
    }
  }

  private class EpisodeListItemListener extends AdListNewsItemClickListener {
        public EpisodeListItemListener( Activity activity ) {
            super(activity);

        }

        @Override
        public void onContentItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Content click logic: the episode plays in PlayerActivity once setToken has the
            // provider's token for it.
            setEpisode((TTVVideoEpisode) parent.getItemAtPosition(position));
            // The outcome comes back through setToken, which plays the episode, or through
            // tokenRequestFailed, which shows the alert.
            auth.getAuthorization(HomeActivity.AUTH_RESOURCE_ID);
        }
    }
}
