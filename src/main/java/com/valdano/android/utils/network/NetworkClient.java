/*
 * Sends HTTP GET requests on OkHttp's background threads and hands each outcome back on the main
 * thread. The OkHttp callback reads the response and closes it. Then post wraps the result in a
 * Runnable on a main-looper Handler, so a NetworkClientCallback never runs on a network thread.
 */
package com.valdano.android.utils.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Small asynchronous HTTP GET client; results are handed to the callback on the main thread.
 */
public class NetworkClient {

    /**
     * callTimeout limits each whole call to 15 seconds; a call that runs over ends in onFailure.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .callTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(String url, final NetworkClientCallback callback) {
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the network thread, before the response is closed; a
                // null body becomes an empty string.
                String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (response.isSuccessful()) {
                    post(callback, null, body);
                } else {
                    // A non-2xx response still passes its body along, with an error such as "HTTP
                    // 404 for <url>".
                    post(callback, new IOException("HTTP " + response.code() + " for " + call.request().url()), body);
                }
            }
        });
    }

    /**
     * A null error selects onSuccess; any other value selects onFailure.
     */
    private void post(final NetworkClientCallback callback, final Throwable error, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(content);
                } else {
                    callback.onFailure(error, content);
                }
            }
        });
    }
}
