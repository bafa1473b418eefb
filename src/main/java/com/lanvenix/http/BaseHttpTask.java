/*
 * Runs a BaseHttpRequest on an AsyncTask's background thread and exposes the request's context,
 * url, converter and error. The constructor asks the subclass to build the request and then to
 * configure it, so both hooks run before any subclass field initializers. While fetchResult runs,
 * the task is registered as the request's cancellation listener, so calling cancel on the task
 * stops the request at its next check.
 */
package com.lanvenix.http;

import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseHttpTask<Progress, Result> extends AsyncTask<Void, Progress, Result> implements
        BaseHttpRequest.OnCheckCancellationListener {

    private BaseHttpRequest<Result> httpRequest;

    public BaseHttpTask(Context context, String url, IDataConverter<Result> converter) {
        httpRequest = buildHttpRequest(context, url, converter);
        configureHttpRequest(httpRequest);
    }

    protected abstract BaseHttpRequest<Result> buildHttpRequest(Context context, String url,
            IDataConverter<Result> converter);

    protected void configureHttpRequest(BaseHttpRequest<Result> request) {
    }

    public final BaseHttpRequest<Result> getHttpRequest() {
        return httpRequest;
    }

    public final Context getContext() {
        return httpRequest.getContext();
    }

    public final String getUrl() {
        return httpRequest.getUrl();
    }

    public final IDataConverter<Result> getConverter() {
        return httpRequest.getConverter();
    }

    public final Error getError() {
        return httpRequest.getError();
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Registered only for the duration of the fetch and detached afterward, so the request
        // keeps no reference to this task.
        httpRequest.setOnCheckCancellationListener(this);
        Result result = httpRequest.fetchResult();
        httpRequest.setOnCheckCancellationListener(null);

        return result;
    }

    // Lets the request poll this task's cancellation state.
    public boolean onCheckCancellation() {
        return isCancelled();
    }
}
