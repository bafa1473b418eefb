/*
 * Loads the program schedule in the background and links its time blocks to shows from a second
 * feed. The inherited fetch parses the schedule feed. The master show feed is then fetched and
 * narrowed to shows also named in the available-collections feed, which gives them collection IDs.
 * The narrowed list is stored on the schedule and matched to time blocks by title prefix.
 * Schedule.setSchedule receives the schedule only after these links are set.
 */
package com.valdano.trutv.model.task;

import android.content.Context;
import android.util.Log;

import com.valdano.trutv.model.DailySchedule;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.model.TTVShow;
import com.valdano.trutv.model.converter.ScheduleConverter;
import com.valdano.trutv.model.converter.TTVShowConverter;
import com.valdano.trutv.util.TruTVUrlFactory;
import com.valdano.trutv.util.TruTVUrls;
import com.lanvenix.http.HttpGetRequest;
import com.lanvenix.http.HttpGetTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLoaderTask extends HttpGetTask<Void, Schedule> {

    /**
     * Constructs the task
     *
     * @param context application context
     */
    public ScheduleLoaderTask(Context context) {
        super(context, TruTVUrlFactory.getInstance().getScheduleFeedUrl(), new ScheduleConverter());
    }

    @Override
    protected Schedule doInBackground(Void... params) {
        // A null result from the inherited fetch skips both association and publishing, and null
        // is passed on as the task result.
        Schedule resultingSchedule = super.doInBackground();

        if (resultingSchedule != null) {
            associateMasterShowsToScheduleTimeBlocks(resultingSchedule);
            Schedule.setSchedule(resultingSchedule);
        }

        return resultingSchedule;
    }

    private void associateMasterShowsToScheduleTimeBlocks(Schedule resultingSchedule) {
        String url = TruTVUrlFactory.getInstance().getMasterFeedUrl();
        HttpGetRequest<List<TTVShow>> masterFeedShowsRequest =
                HttpGetRequest.getRequestBuilder().buildRequest(getContext(), url, new TTVShowConverter());

        List<TTVShow> masterFeedShowList = getCollectionIDs(masterFeedShowsRequest.fetchResult());

        // This runs even when the lookup failed, so the schedule's show list becomes null and the
        // matching loop below is skipped.
        resultingSchedule.setShowList(masterFeedShowList);
        if (masterFeedShowList != null) {
            List<DailySchedule> allDailySchedules = resultingSchedule.getAllDaysSchedules();

            for (DailySchedule dailySchedule : allDailySchedules) {
                List<ScheduleTimeBlock> dailyShowList = dailySchedule.getShowListings();

                for (ScheduleTimeBlock scheduleTimeBlock : dailyShowList) {
                    TTVShow matchingMasterFeedShow = getShow(scheduleTimeBlock, masterFeedShowList);
                    scheduleTimeBlock.setMasterFeedShow(matchingMasterFeedShow);
                }
            }
        }
    }

    /**
     * Fetches the available-collections feed synchronously with its own HttpClient. It returns
     * only the shows named in 'collections.collection.subcollection'. A non-200 status, an empty
     * body, a missing key or any other exception is logged and yields null.
     */
    private List<TTVShow> getCollectionIDs(List<TTVShow> shows) {
        try {
            String url = TruTVUrls.AVAILABLE_COLLECTIONS.getActiveURL();
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(url));
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                if (0 == responseString.length()) {
                    throw new Exception("empty response");
                }
                JSONObject js = new JSONObject(responseString);
                JSONArray itemArray =
                        js.getJSONObject("collections").getJSONObject("collection").getJSONArray("subcollection");
                return getCollectionIDsHelper(shows, itemArray);

            } else {
                // Closes the connection.
                response.getEntity().getContent().close();
                // The entity stream is closed before throwing so the connection is released; the
                // IOException is then caught and logged below like the other failures.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (IOException e) {
            Log.e("HTTP", e.getMessage());
        } catch (JSONException e) {
            Log.e("JSON", e.getMessage());
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
        return null;
    }

    /**
     * Compares every show with every subcollection entry by case-insensitive title and 'name',
     * copying the entry's 'id' into the show. A show matching two entries is added twice and keeps
     * the later id, and a show matching none is dropped. Example: show 'Jokers' against entries
     * named 'jokers' and 'Other' gives a one-element list.
     */
    private List<TTVShow> getCollectionIDsHelper(List<TTVShow> shows, JSONArray array) throws JSONException {
        JSONObject obj;
        ArrayList<TTVShow> newShows = new ArrayList<TTVShow>();
        for (TTVShow show : shows) {
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                if (show.getTitle().equalsIgnoreCase(obj.getString("name"))) {
                    show.setCollectionID(obj.getString("id"));
                    newShows.add(show);
                }
            }
        }
        return newShows;
    }

    /**
     * Returns the first show, in list order, whose title prefix equals the time block's, or null.
     * The comparison is case-sensitive. For example 'Impractical Jokers' and 'Impractical Jokers
     * Live' both shorten to 'Impracti', so whichever comes first wins.
     */
    private TTVShow getShow(ScheduleTimeBlock timeBlock, List<TTVShow> shows) {
        String timeBlockTitle = timeBlock.getShowTitle();
        // Math.min keeps substring in range, so titles shorter than eight characters are compared
        // whole.
        timeBlockTitle = timeBlockTitle.substring(0, Math.min(8, timeBlockTitle.length()));

        for (TTVShow show : shows) {
            String showTitle = show.getTitle();
            showTitle = showTitle.substring(0, Math.min(8, showTitle.length()));
            if (showTitle.equals(timeBlockTitle)) {
                return show;
            }
        }

        return null;
    }
}
