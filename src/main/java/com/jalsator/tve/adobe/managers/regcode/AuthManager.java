/*
 * Gives the registration-code flow one entry point. The constructor builds the authorization,
 * registration, media-token and authentication services on one shared OkHttpClient, and configure
 * points each of them at its URL. Authentication state, listeners and logout are passed straight
 * to AuthNManager. getRegCode and getPlaybackToken read request fields from the stored config, so
 * configure must run first; until then isConfigured reports an error to the handler and nothing is
 * sent. getPlaybackToken chains two requests, an authorization check and then the media token, and
 * the caller's handler gets only the final result or the first error.
 */
package com.jalsator.tve.adobe.managers.regcode;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.tve.adobe.config.AuthConfig;
import com.jalsator.tve.adobe.config.AuthServicesConfig;
import com.jalsator.tve.adobe.data.AuthNToken;
import com.jalsator.tve.adobe.managers.AuthNManager;
import com.jalsator.tve.adobe.services.CheckAuthZService;
import com.jalsator.tve.adobe.services.GetAuthNTokenService;
import com.jalsator.tve.adobe.services.GetMediaTokenService;
import com.jalsator.tve.adobe.services.GetRegTokenService;
import com.jalsator.tve.adobe.services.LogoutService;
import com.jalsator.tve.adobe.services.params.CheckAuthZParams;
import com.jalsator.tve.adobe.services.params.GetMediaTokenParams;
import com.jalsator.tve.adobe.services.params.GetRegTokenParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.squareup.okhttp.OkHttpClient;

/**
 * This class handles authenication for the RegCode Workflow.
 * 
 */
public class AuthManager {

	/**
	 * Set only by configure and null until then, which isConfigured treats as not ready.
	 */
	protected AuthConfig m_config;
	protected CheckAuthZService m_checkAuthZService;
	protected GetRegTokenService m_getRegTokenService;
	protected GetMediaTokenService m_getMediaTokenService;
	/**
	 * Owns the authentication state; the listener, logout and token methods below only delegate to
	 * it.
	 */
	protected AuthNManager m_authNMgr;

	public AuthManager() {

		// Each call builds its own client, so managers made this way share no client.
		this(new OkHttpClient());
		
	}

	/**
	 * 
	 * @param p_httpClient
	 */
	public AuthManager(OkHttpClient p_httpClient) {
		
		// The four services and the logout service all share the client passed in; configure later
		// replaces the URLs on the three held here and gives them a header factory.
		m_checkAuthZService = new CheckAuthZService(p_httpClient);
		m_getRegTokenService = new GetRegTokenService(p_httpClient);
		m_getMediaTokenService = new GetMediaTokenService(p_httpClient);
		m_authNMgr = new AuthNManager(new GetAuthNTokenService(p_httpClient), new LogoutService(p_httpClient));

	}

	public AuthNToken getAuthNToken() {
		
		return m_authNMgr.getAuthNToken();
		
	}
	
	public boolean isAuthenticated() {
		
		return m_authNMgr.isAuthenticated();
		
	}
	
	/**
	 * 
	 * @param p_value
	 */
	public void addListener(Object p_value) {
		
		m_authNMgr.addListener(p_value);
		
	}

	/**
	 * 
	 * @param p_config
	 */
	public void configure(AuthConfig p_config) {

		m_config = p_config;

		// One header factory, built from the requestor and key pair, is shared by the three
		// services configured below.
		final AuthHeaderFactory headerFactory = new AuthHeaderFactory(
			p_config.requestor,
			p_config.privateKey,
			p_config.publicKey
		);

		final AuthServicesConfig services = p_config.services;

		// Each URL is the server string joined directly to the service path with no separator
		// added, so any slash between them has to come from the config values.
		m_checkAuthZService.setURL(p_config.server + services.checkAuthZ).setAuthHeaderFactory(headerFactory);
		m_getRegTokenService.setURL(p_config.server + services.getRegToken).setAuthHeaderFactory(headerFactory);
		m_getMediaTokenService.setURL(p_config.server + services.getMediaToken).setAuthHeaderFactory(headerFactory);
		// AuthNManager gets the whole config because the services it holds are not reached by the
		// three lines above.
		m_authNMgr.configure(p_config);
	
	}

	/**
	 * 
	 * @param p_value
	 */
	public void checkAuthN(boolean p_value) {

		m_authNMgr.check(p_value);
		
	}

	/**
	 * 
	 * @param p_handler
	 */
	public void getAuthN(AsyncDataHandler p_handler) {

		m_authNMgr.get(p_handler);
		
	}

	/**
	 * 
	 * @param p_handler
	 */
	public void getRegCode(AsyncDataHandler p_handler) {

		// If there is no config, isConfigured has already sent the error and finished events, so
		// this only returns.
		if(!isConfigured(p_handler)) return;

		GetRegTokenParams params = new GetRegTokenParams();
		params.appID = m_config.appID;
		params.appVersion = m_config.appVersion;
		params.deviceID = m_config.deviceID;
		params.deviceType = m_config.deviceType;
		params.deviceUser = m_config.deviceUser;
		// The lifespan that GetRegTokenService clamps into its ttl range; 0 selects its default.
		params.lifespan = m_config.registrationLifespan;
		params.registrationURL = m_config.registrationURL;
		params.requestor = m_config.requestor;

		m_getRegTokenService.get(params, p_handler);
		
	}

	/**
	 * Checks authorization and, if successful, requests the media token.
	 * 
	 * @param p_handler
	 */
	public void getPlaybackToken(final AsyncDataHandler p_handler) {
		
		if(!isConfigured(p_handler)) return;

		// Authentication is checked locally before anything is sent; when it is false the handler
		// gets an error and no request is made.
		if(!isAuthenticated()) {
			
			p_handler.dispatchErrorAndFinished(new Exception(getClass().getName() + "getPlaybackToken failed, isAuthenticated is false"));

		}else {
		
			// Inside the anonymous handler below, this refers to the handler, so the manager is
			// captured here to reach doGetMediaToken.
			final AuthManager self = this;

			CheckAuthZParams params = new CheckAuthZParams();
			params.appID = m_config.appID;
			params.deviceID = m_config.deviceID;
			params.deviceType = m_config.deviceType;
			params.deviceUser = m_config.deviceUser;
			params.requestor = m_config.requestor;
			params.resource = m_config.resource;

			// Started is dispatched once here for the whole two-step chain; the inner handlers
			// dispatch only the finishing events.
			p_handler.dispatchStarted();

			m_checkAuthZService.get(params, new AsyncDataHandler() {
			
				@Override
				public void onFailed(Throwable p_error) {

					p_handler.dispatchErrorAndFinished(p_error);
					
				}
			
				@Override
				public void onSucceeded(Object p_response) {

					// The authorization response itself is ignored; success only triggers the
					// media token request, whose outcome goes to the caller.
					self.doGetMediaToken(p_handler);
					
				}

			});

		}
		
	}

	public void logout() {
		
		m_authNMgr.logout();
		
	};

	/**
	 * 
	 * @param p_handler
	 */
	public void logout(AsyncDataHandler p_handler) {

		m_authNMgr.logout(p_handler);
		
	}

	/**
	 * 
	 * @param p_value
	 */
	public void removeListener(Object p_value) {
		
		m_authNMgr.removeListener(p_value);
		
	}

	/**
	 * Second step of getPlaybackToken, run only after the authorization check succeeds; it sends
	 * the same config fields as the check and forwards the token or the error to the original
	 * handler.
	 */
	protected void doGetMediaToken(final AsyncDataHandler p_handler) {

		GetMediaTokenParams params = new GetMediaTokenParams();
		params.appID = m_config.appID;
		params.deviceID = m_config.deviceID;
		params.deviceType = m_config.deviceType;
		params.deviceUser = m_config.deviceUser;
		params.requestor = m_config.requestor;
		params.resource = m_config.resource;

		m_getMediaTokenService.get(params, new AsyncDataHandler() {
			
			@Override
			public void onFailed(Throwable p_error) {
				
				p_handler.dispatchErrorAndFinished(p_error);

			}
			
			@Override
			public void onSucceeded(Object p_value) {
				
				p_handler.dispatchSuccessAndFinished(p_value);

			}

		});

	}

	/**
	 * 
	 * @param p_handler
	 * @return
	 */
	protected boolean isConfigured(AsyncDataHandler p_handler) {

		// Only the presence of a config is checked, not its fields. When it is missing the handler
		// gets started and then error-and-finished, so callers just stop.
		boolean configured = m_config != null;
		
		if(!configured) {
			p_handler.dispatchStarted();
			p_handler.dispatchErrorAndFinished(new Exception(getClass().getName() + ":not configured"));
		}

		return configured;
				
	}
	
}
