/*
 * Callback a fetcher uses to report load errors and get the show it queries.
 */
package com.valdano.trutv.chat;

import com.valdano.trutv.model.TTVShow;

public interface MessageRequestor
{
	public void notifyErrorLoadingMessages(com.lanvenix.http.Error error);
	public TTVShow getPrimaryShow();
}
