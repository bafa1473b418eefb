/*
 * Receives one GET outcome on the main thread: the body on success, or the error with any body
 * that was read.
 */
package com.valdano.android.utils.network;

/**
 * Result of a {@link NetworkClient} request; exactly one of the two is called, on the main thread.
 */
public interface NetworkClientCallback {
    void onSuccess(String content);

    void onFailure(Throwable error, String content);
}
