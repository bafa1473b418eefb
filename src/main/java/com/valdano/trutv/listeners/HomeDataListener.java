/*
 * Implements the network client callbacks with empty bodies, so success, failure and
 * finalize(HomeData) all do nothing.
 */
package com.valdano.trutv.listeners;

import com.valdano.networking.NetworkClientListener;
import com.valdano.trutv.model.HomeData;

public class HomeDataListener implements NetworkClientListener {

	@Override
	public void success(String responseString) {
	
	}
	
	@Override
	public void failure(Throwable t) {
	
	}
	
	public void finalize(HomeData data) {
	
	}
	
}
