/*
 * Posts a tweet off the main thread and reports the outcome. onPreExecute can show a progress
 * dialog. doInBackground asks the TweetProvider for its text and sends it through Twitter.tweet.
 * onPostExecute or onCancelled notify an optional Messenger and, if the dialog was shown, dismiss
 * it; onPostExecute also toasts the result. errorMessage is written in the background step and
 * read on the main thread afterwards.
 */
package com.lanvenix.twitter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class PostTweetTask extends AsyncTask<Void, Void, Boolean> {

    protected final Context context;
    protected final TweetProvider tweet;
    /**
     * When false no dialog is created, so the later steps skip all dialog and toast work.
     */
    private boolean enableUI;

    private Dialog dialog;
    private Messenger messenger;
    private String errorMessage;

    public PostTweetTask(Context context, TweetProvider tweet) {
        this(context, tweet, true, null);
    }

    public PostTweetTask(Context context, TweetProvider tweet, Messenger messenger) {
        this(context, tweet, true, messenger);
    }

    public PostTweetTask(Context context, TweetProvider tweet, boolean enableUI) {
        this(context, tweet, enableUI, null);
    }

    public PostTweetTask(Context context, TweetProvider tweet, boolean enableUI,
                         Messenger messenger) {
        this.context = context;
        this.tweet = tweet;
        this.enableUI = enableUI;
        this.messenger = messenger;
    }

    @Override
    protected void onPreExecute() {
        if (enableUI) {
            dialog = ProgressDialog.show(context, null,
                    context.getResources().getString(R.string.tweetPosting), true);
        }
    }

    @Override
    protected Boolean doInBackground(final Void... data) {
        try {
            // getTwitterMessage runs here too, so an exception from the provider lands in the
            // generic catch and nothing is sent.
            Twitter.tweet(tweet.getTwitterMessage(), context);
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
            errorMessage = e.getLocalizedMessage();
        } catch (Exception e) {
            errorMessage = "Error creating tweet message";
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        super.onPostExecute(result);

        if (messenger != null) {
            // The bundle holds either twitter_task_success set to true or twitter_task_error with
            // the message, so receivers check which key is present.
            Message message = new Message();
            Bundle bundle = new Bundle();
            if (result) {
                bundle.putBoolean("twitter_task_success", true);
            } else {
                bundle.putString("twitter_task_error", errorMessage);
            }
            message.setData(bundle);
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                Log.e("Twitter", e.getMessage(), e);
            }
        }
        if (dialog != null) {
            dialog.dismiss();
            // On failure the toast shows the TwitterException's localized message or the generic
            // text.
            String errorMessageText = errorMessage;
            if (result) {
                errorMessageText = context.getResources().getString(R.string.tweetSuccessful);
            }
            final Toast toast = Toast.makeText(context, errorMessageText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (dialog != null) {
            dialog.dismiss();
        }
        if (messenger != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // Cancellation has its own key; no success or error key is sent.
            bundle.putBoolean("twitter_task_cancel", true);
            message.setData(bundle);
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                Log.e("Twitter", e.getMessage(), e);
            }
        }
    }
}
