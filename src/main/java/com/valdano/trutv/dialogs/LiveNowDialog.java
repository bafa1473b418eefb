/*
 * Shows a dialog without a title that offers the east and west live feeds, each labelled with the
 * show now playing there, plus a cancel option. Taps go to the listener set through
 * setDialogListener, and the dialog dismisses itself after each tap whether or not a listener is
 * set.
 */
package com.valdano.trutv.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valdano.trutv.R;
import com.valdano.trutv.model.ScheduleItem;

/**
 * Dialog fragment used to deep link to the EAST and WEST video streams
 */
public class LiveNowDialog extends DialogFragment {
    private static final String TAG = "LiveNowDialog";

    private TextView mEastPlayingTextView;
    private TextView mWestPlayingTextView;
    private TextView mCanelTextView;
    private LiveNowDialogListener mUserListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.dialog_live, container, false);

        mEastPlayingTextView = (TextView) toReturn.findViewById(R.id.east_now_playing_text_view);
        mWestPlayingTextView = (TextView) toReturn.findViewById(R.id.west_now_playing_text_view);
        mCanelTextView = (TextView) toReturn.findViewById(R.id.cancel_text_view);

        // Set the labels according to what's now playing on each feed
        ScheduleItem eastNowPlaying = ScheduleItem.eastNowPlaying();
        ScheduleItem westNowPlaying = ScheduleItem.westNowPlaying();
        if (eastNowPlaying != null) {
            mEastPlayingTextView.setText(eastNowPlaying.showTitle);
        }
        if (westNowPlaying != null) {
            mWestPlayingTextView.setText(westNowPlaying.showTitle);
        }

        // The label itself is the tap target for its feed, and the listener hears of it before the
        // dialog closes.
        mEastPlayingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogEastClick(LiveNowDialog.this);
                }
                dismiss();

            }
        });

        mWestPlayingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogWestClick(LiveNowDialog.this);
                }
                dismiss();

            }
        });

        mCanelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogCancelClick(LiveNowDialog.this);
                }
                dismiss();

            }
        });

        return toReturn;
    }

    /**
     * The title is removed here because a window feature must be requested before the dialog's
     * content view is set, and that happens after this method returns.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without any title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The field is read only at tap time, so a listener set after the dialog is shown still
     * receives taps.
     */
    public void setDialogListener(LiveNowDialogListener listener) {
        mUserListener = listener;
    }

    /**
     * Each callback receives this fragment just before it dismisses itself.
     */
    public interface LiveNowDialogListener {
        public void onDialogEastClick(DialogFragment dialog);
        public void onDialogWestClick(DialogFragment dialog);
        public void onDialogCancelClick(DialogFragment dialog);
    }
}
