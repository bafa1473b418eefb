/*
 * Starts the player or the detail screen for featured items, sponsored episodes, sponsored clips
 * and deep-link data, all through the activity given at construction. Episodes are gated: the
 * activity's authenticateTVE runs the check and calls back an anonymous listener. That listener
 * launches the player only on success and only while the activity is alive, then removes itself.
 * Clips go straight to the clip player. Deep links are classified by UniversalUrlUtil from their
 * desktop URL, and clip links first fetch the clip's title and video ID before launching.
 */
package com.valdano.trutv.utils;

import android.content.Intent;
import android.widget.Toast;

import com.valdano.networking.NetworkClientListener;
import com.valdano.trutv.ShowDetailActivity;
import com.valdano.trutv.WatchTruTvActivity;
import com.valdano.trutv.model.FeaturedItem;
import com.valdano.trutv.model.ShowMasterItem;
import com.valdano.trutv.model.SponsoredEpisode;
import com.valdano.trutv.model.SponsoredVideoClip;
import com.valdano.trutv.services.NetworkFetcher;
import com.valdano.trutv.tve.TVECheckAuthenticationListener;

import org.json.JSONObject;

public class ItemLauncher
{
    protected final String TAG = "ItemLauncher";
    protected WatchTruTvActivity m_watchTruTvActivity;

    public ItemLauncher(WatchTruTvActivity p_watchTruTvActivity)
    {
        m_watchTruTvActivity = p_watchTruTvActivity;
    }

    /**
     * Plays the featured episode after a passed check. p_listener may be null, as deep links pass.
     * It hears onSuccess even when the activity was destroyed and nothing played, and onFailure
     * after a failed check.
     */
    public void launchEpisode(final FeaturedItem itemToLaunch, final EpisodeLaunchListener p_listener)
    {
        m_watchTruTvActivity.authenticateTVE(new TVECheckAuthenticationListener()
        {
            @Override
            public void authenticationCheckSuccess()
            {
                // If the activity was destroyed by the time the result arrives, nothing is
                // launched.
                if (m_watchTruTvActivity != null && !m_watchTruTvActivity.hasBeenDestroyed())
                {
                    String channelName = "";
                    String nowPlayingLineOne = "NOW WATCHING";
                    String nowPlayingLineTwo = "<font color='#05d161'>" + itemToLaunch.heading + "</font> <font color='#1c1d67'>| " + itemToLaunch.title + "</font>";
                    m_watchTruTvActivity.launchCvp(true, false, itemToLaunch.videoId, itemToLaunch.title, itemToLaunch.title, "tru:watchtrutv:/", "home", channelName, "home:home", nowPlayingLineOne, nowPlayingLineTwo);
                }

                // Each listener handles one result and unregisters itself here or on failure. A
                // provider-set callback leaves it registered.
                m_watchTruTvActivity.removeAuthListener(this);

                if (p_listener != null)
                {
                    p_listener.onSuccess();
                }
            }

            @Override
            public void authenticationCheckFail()
            {
                m_watchTruTvActivity.removeAuthListener(this);

                if (p_listener != null)
                {
                    p_listener.onFailure();
                }
            }

            @Override
            public void authenticationCheckProviderSet()
            {

            }
        });
    }

    /**
     * Clips skip authentication. The show is looked up by slug, and an unknown slug gives null,
     * in which case the show title is left empty.
     */
    public void launchClip(final FeaturedItem itemToLaunch)
    {
        String channelName = "";
        ShowMasterItem showMasterItem = ShowMasterItem.getShowItemForShowSlug(itemToLaunch.showSlug);

        String nowPlayingLineOne = "NOW WATCHING";
        String nowPlayingLineTwo = "<font color='#05d161'>" + itemToLaunch.heading + "</font> <font color='#1c1d67'>| " + itemToLaunch.title + "</font>";

        String showTitle = showMasterItem != null ? showMasterItem.title : "";

        m_watchTruTvActivity.launchCvpForClips(itemToLaunch.videoId, itemToLaunch.title, showTitle, "", "tru:watchtrutv:/", "home", channelName, "home:home", nowPlayingLineOne, nowPlayingLineTwo);
    }

    /**
     * Opens the detail screen for the show found by the item's slug. An unknown slug shows a toast
     * instead, and a destroyed activity makes the call a no-op.
     */
    public void launchShowDetail(FeaturedItem showToLaunch)
    {
        if (m_watchTruTvActivity != null && !m_watchTruTvActivity.hasBeenDestroyed())
        {
            ShowMasterItem showMasterItem = ShowMasterItem.getShowItemForShowSlug(showToLaunch.showSlug);

            if (showMasterItem != null)
            {
                Intent showDetailIntent = new Intent(m_watchTruTvActivity, ShowDetailActivity.class);
                showDetailIntent.putExtra("show", showMasterItem);

                m_watchTruTvActivity.startActivity(showDetailIntent);
            }
            else
            {
                Toast.makeText(m_watchTruTvActivity, "Sorry this content is unavailable at this time.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same gated flow as the featured-episode launch, but with the CMA episode ID, the show name
     * and "sponsored" tracking values. There is no result listener, so a failed check only
     * unregisters.
     */
    public void launchEpisode(final SponsoredEpisode p_sponsoredEpisode)
    {
        m_watchTruTvActivity.authenticateTVE(new TVECheckAuthenticationListener()
        {
            @Override
            public void authenticationCheckSuccess()
            {
                if (m_watchTruTvActivity != null && !m_watchTruTvActivity.hasBeenDestroyed())
                {
                    String channelName = "";
                    String nowPlayingLineOne = "NOW WATCHING";
                    String nowPlayingLineTwo = "<font color='#05d161'>" + p_sponsoredEpisode.showName + "</font> <font color='#1c1d67'>| " + p_sponsoredEpisode.title + "</font>";
                    m_watchTruTvActivity.launchCvp(true, false, p_sponsoredEpisode.cmaEpisodeId, p_sponsoredEpisode.title, p_sponsoredEpisode.showName, "tru:watchtrutv:/", "sponsored", channelName, "sponsored:sponsored", nowPlayingLineOne, nowPlayingLineTwo);
                }

                m_watchTruTvActivity.removeAuthListener(this);
            }

            @Override
            public void authenticationCheckFail()
            {
                m_watchTruTvActivity.removeAuthListener(this);
            }

            @Override
            public void authenticationCheckProviderSet()
            {

            }
        });
    }

    /**
     * Sponsored clips skip authentication. The now-playing line holds only the title, and the
     * title is passed again where featured clips pass the show title.
     */
    public void launchClip(SponsoredVideoClip p_videoClip)
    {
        String channelName = "";

        String nowPlayingLineOne = "NOW WATCHING";
        String nowPlayingLineTwo = "<font color='#05d161'>" + p_videoClip.title + "</font>";

        m_watchTruTvActivity.launchCvpForClips(p_videoClip.videoId, p_videoClip.title, p_videoClip.title, "", "tru:watchtrutv:/", "sponsored", channelName, "sponsored:sponsored", nowPlayingLineOne, nowPlayingLineTwo);
    }

    /**
     * optString gives "" for a missing key, so an absent URL launches nothing; a URL classified as
     * WEB launches nothing either. Types are compared by reference, which matches because
     * getURLType returns these same constants.
     */
    public void launchFromBranchParams(JSONObject mBranchParams)
    {
        String desktopURL = mBranchParams.optString("$desktop_url");

        if (desktopURL != null && desktopURL.equals("") == false)
        {
            String type = UniversalUrlUtil.getURLType(desktopURL);
            if (type == UniversalUrlType.EPISODE)
            {
                String heading = mBranchParams.optString("$marketing_title", "");
                String title = mBranchParams.optString("$og_title");
                String videoId = UniversalUrlUtil.getVideoId(desktopURL);

                FeaturedItem item = new FeaturedItem();
                item.heading = heading;
                item.title = title;
                item.videoId = videoId;

                launchEpisode(item, null);
            }
            else if (type == UniversalUrlType.CLIP)
            {
                // Clip links carry no video ID, so only the slugs are set here and the rest is
                // fetched before launch.
                String heading = mBranchParams.optString("$marketing_title", "");
                String showSlug = UniversalUrlUtil.getShowSlug(desktopURL);
                String clipSlug = UniversalUrlUtil.getClipSlug(desktopURL);

                FeaturedItem item = new FeaturedItem();
                item.heading = heading;
                item.showSlug = showSlug;
                item.clipSlug = clipSlug;

                getClipDataAndLaunch(item);
            }
            else if (type == UniversalUrlType.SHOW)
            {
                FeaturedItem item = new FeaturedItem();
                item.showSlug = UniversalUrlUtil.getShowSlug(desktopURL);

                launchShowDetail(item);
            }
        }
    }

    /**
     * Fills title and videoId from the response's nested data.data object, then launches. If
     * either level is missing, the clip still launches with the item's fields unchanged. A parse
     * exception is printed and nothing launches, and a network failure is ignored.
     */
    protected void getClipDataAndLaunch(final FeaturedItem p_item)
    {
        NetworkFetcher.fetchClip(p_item.showSlug, p_item.clipSlug, new NetworkClientListener()
        {
            @Override
            public void success(String p_data)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(p_data);
                    JSONObject topLevelData = jsonObject.optJSONObject("data");

                    if (topLevelData != null)
                    {
                        JSONObject data = topLevelData.optJSONObject("data");

                        if (data != null)
                        {
                            p_item.title = data.optString("title", "");
                            p_item.videoId = data.optString("videoId");
                        }
                    }

                    launchClip(p_item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Throwable throwable) {}
        });
    }

    /**
     * Results of the featured-episode launch: success after a passed check, failure after a failed
     * one.
     */
    public interface EpisodeLaunchListener
    {
        public void onSuccess();
        public void onFailure();
    }
}
