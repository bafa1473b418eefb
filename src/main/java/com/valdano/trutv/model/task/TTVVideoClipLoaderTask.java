/*
 * Runs the inherited background fetch of a clip feed URL through TTVVideoClipConverter. When the
 * result is null, it asks the owning Activity to show a dialog by id and prints the recorded
 * error's cause, if any.
 */
package com.valdano.trutv.model.task;

import android.app.Activity;

import com.valdano.trutv.model.TTVVideoClip;
import com.valdano.trutv.model.converter.TTVVideoClipConverter;
import com.lanvenix.http.HttpGetTask;

import java.util.List;

/**
 * TTVVideoClipLoaderTask
 *
 */
public class TTVVideoClipLoaderTask extends HttpGetTask<Void, List<TTVVideoClip>> {


    /**
     * Dialog id for the video clip loader no data response.
     */
    public static final int VIDEO_CLIP_LOADER_NO_DATA = 0;


    /**
     * Dialog id for the video clip loader no network response.
     */
    public static final int VIDEO_CLIP_LOADER_NO_NETWORK = 1;


    private Activity activity;


    public TTVVideoClipLoaderTask(Activity activity, String clipURL) {
        super(activity, clipURL, new TTVVideoClipConverter());

        this.activity = activity;
    }

    @Override
    protected void onPostExecute(List<TTVVideoClip> result) {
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
