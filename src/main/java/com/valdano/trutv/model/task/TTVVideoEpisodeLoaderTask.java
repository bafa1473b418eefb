/*
 * Runs the inherited background fetch of a collection URL through TTVVideoEpisodeConverter, so
 * episodes come from the 'episode' array under 'episodes'. On a null result it asks the owning
 * Activity to show a dialog by id and prints the recorded error's cause, if any.
 */
package com.valdano.trutv.model.task;

import android.app.Activity;

import com.valdano.trutv.model.TTVVideoEpisode;
import com.valdano.trutv.model.converter.TTVVideoEpisodeConverter;
import com.lanvenix.http.HttpGetTask;

import java.util.List;

/**
 * TTVVideoEpisodeLoaderTask
 *
 */
public class TTVVideoEpisodeLoaderTask extends HttpGetTask<Void, List<TTVVideoEpisode>> {


    /**
     * Dialog id for the video clip loader no data response.
     */
    public static final int VIDEO_CLIP_LOADER_NO_DATA = 0;


    /**
     * Dialog id for the video clip loader no network response.
     */
    public static final int VIDEO_CLIP_LOADER_NO_NETWORK = 1;


    private Activity activity;


    public TTVVideoEpisodeLoaderTask(Activity activity, String collectionURL) {
        super(activity, collectionURL, new TTVVideoEpisodeConverter());

        this.activity = activity;
    }

    @Override
    protected void onPostExecute(List<TTVVideoEpisode> result) {
        super.onPostExecute(result);

        // Only a null result reaches this branch; an empty list shows no dialog. Error code 103
        // and every other failure both pass the no-network id, 1, to showDialog.
        if (result == null) {
            if (getError() != null && getError().getCode() == 103) {
                activity.showDialog(VIDEO_CLIP_LOADER_NO_NETWORK);
            } else {
                activity.showDialog(VIDEO_CLIP_LOADER_NO_NETWORK);
            }

            if (getError() != null && getError().getCause() != null) {
                getError().getCause().printStackTrace();
            }
        }
    }
}
