/*
 * Tracks whether the user is authenticated by asking the token service and publishing
 * AuthNChangedEvent on an Otto bus. configure must run before check, get or logout, because each
 * goes through isConfigured. check(true) starts a poll: failures other than 410 re-post
 * m_runnableCheck after m_checkDelay, until a success or a 410 stops it. m_authNToken is shared by
 * both result paths and logout, and each compares the old authenticated state with the new one, so
 * events fire only on a transition.
 */
package com.jalsator.tve.adobe.managers;

import android.os.Handler;

import com.jalsator.data.AsyncDataHandler;
import com.jalsator.tve.adobe.config.AuthConfig;
import com.jalsator.tve.adobe.config.AuthServicesConfig;
import com.jalsator.tve.adobe.data.AuthNToken;
import com.jalsator.tve.adobe.events.AuthNChangedEvent;
import com.jalsator.tve.adobe.services.GetAuthNTokenService;
import com.jalsator.tve.adobe.services.LogoutService;
import com.jalsator.tve.adobe.services.exceptions.ServiceException;
import com.jalsator.tve.adobe.services.params.GetAuthNTokenParams;
import com.jalsator.tve.adobe.services.params.LogoutParams;
import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.squareup.otto.Bus;

public class AuthNManager
{
	/**
	 * 30 * 1000 = 30000 ms, the default gap between poll attempts.
	 */
	protected static final long k_DEFAULT_DELAY = 30 * 1000;

	protected AuthNToken 				m_authNToken;
	protected AuthConfig 				m_config;
	/**
	 * Cleared by check(false). A poll request already in flight reads this flag before
	 * rescheduling, so stopping mid-request prevents the next attempt.
	 */
	protected boolean 					m_isCheckRunning;
	protected GetAuthNTokenService		m_getAuthNTokenService;
	protected LogoutService 			m_logoutService;
	protected long 						m_checkDelay;
	protected Bus						m_dispatcher;
	protected Runnable					m_runnableCheck;
	/**
	 * Created in the constructor, so it binds to that thread's Looper and runs delayed polls
	 * there. The constructing thread therefore needs a Looper.
	 */
	protected Handler					m_thread;

	public AuthNManager(GetAuthNTokenService service1, LogoutService service2)
	{
		//store services
		m_getAuthNTokenService	= service1;
		m_logoutService 		= service2;

		//defaults
		m_checkDelay = k_DEFAULT_DELAY;

		//init dispatcher
		m_dispatcher = new Bus();

		//setup
		m_runnableCheck = new Runnable()
		{

			@Override
			public void run()
			{
				doCheck(true, null);
			}

		};

		//thread
		m_thread = new Handler();
	}

	//
	//PROPERTIES
	//
	public boolean isAuthenticated()
	{
		// The token counts only while present and not expired, so an expired stored token reads as
		// logged out without being cleared.
		return (m_authNToken != null && !m_authNToken.isExpired());
	}

	public AuthNToken getAuthNToken()
	{
		// Returns the clone() result of the stored token, or null whenever isAuthenticated is
		// false.
		return (isAuthenticated() ? (AuthNToken)m_authNToken.clone() : null);
	}

	public long getCheckDelay()
	{
		return m_checkDelay;
	}

	public AuthNManager setCheckDelay(long value)
	{
		// Milliseconds, since the value is passed to postDelayed. It takes effect on the next
		// reschedule.
		m_checkDelay = value;
		return this;
	}

	//
	//METHODS
	//
	public boolean isCheckRunning()
	{
		return m_isCheckRunning;
	}

	public void addListener(Object listener)
	{
		m_dispatcher.register(listener);
	}

	public AuthNManager configure(AuthConfig config)
	{
		//setup
		m_config = config;
		// One header factory is shared by both services. Each URL is the server string with the
		// service path appended by plain concatenation.
		AuthHeaderFactory factory = new AuthHeaderFactory(config.requestor, config.privateKey, config.publicKey);
		AuthServicesConfig services = config.services;

		//configure getauthn service
		m_getAuthNTokenService
		.setURL(config.server + services.getAuthNToken)
		.setAuthHeaderFactory(factory);

		//configure logout service
		m_logoutService
		.setURL(config.server + services.logout)
		.setAuthHeaderFactory(factory);

		return this;
	}

	public void check(boolean enable)
	{
		// Guarding on m_isCheckRunning stops a second call from starting a parallel request chain.
		if (enable)
		{
			//only start if we're not already running
			if (!m_isCheckRunning)
				doCheck(true, null);
		}

		else
		{
			//clear
			m_isCheckRunning = false;
			// Removes a pending delayed poll. A request already under way finishes, but it does
			// not reschedule because the flag is now false.
			m_thread.removeCallbacks(m_runnableCheck);
		}
	}

	public void get(AsyncDataHandler handler)
	{
		// A one-off request: isPoller false means a failure goes straight to the handler and never
		// reschedules.
		doCheck(false, handler);
	}

	public void logout()
	{
		logout(null);
	}

	public void logout(final AsyncDataHandler handler)
	{
		// Without a configuration and without a handler, logout silently does nothing.
		if (isConfigured(handler))
		{
			//setup params
			LogoutParams params = new LogoutParams();
			params.appID 		= m_config.appID;
			params.deviceID 	= m_config.deviceID;
			params.deviceType 	= m_config.deviceType;
			params.deviceUser	= m_config.deviceUser;
			params.resource 	= m_config.resource;

			//stop polling
			check(false);

			//execute
			m_logoutService.get(params, new AsyncDataHandler()
			{
				@Override
				public void onFinished()
				{
					//clear token
					boolean isAuthenticated = isAuthenticated();
					// The callback overrides only onFinished, so the token is cleared and success
					// is reported without looking at the request's result.
					m_authNToken = null;

					//send event
					if (isAuthenticated)
						m_dispatcher.post(new AuthNChangedEvent(false));

					//if we have a handler, send it
					if (handler != null)
						handler.dispatchSuccessAndFinished(null);
				}

			});
		}
	}

	public void removeListener(Object listener)
	{
		m_dispatcher.unregister(listener);
	}

	//
	//IMPLEMENTATION
	//
	protected void doCheck(final boolean isPoller, final AsyncDataHandler handler)
	{
		if (isConfigured(handler))
		{
			//update
			if (isPoller)
				m_isCheckRunning = true;

			//setup params
			GetAuthNTokenParams params = new GetAuthNTokenParams();
			params.appID 		= m_config.appID;
			params.deviceID 	= m_config.deviceID;
			params.deviceType 	= m_config.deviceType;
			params.deviceUser	= m_config.deviceUser;
			params.requestor 	= m_config.requestor;

			//execute
			m_getAuthNTokenService.get(params, new AsyncDataHandler()
			{
				@Override
				public void onFailed(Throwable error)
				{
					onGetAuthNFailed(error, isPoller, handler);
				}

				@Override
				public void onSucceeded(Object object)
				{
					onGetAuthNSucceeded((AuthNToken)object, handler);
				}

			});
		}
	}

	protected boolean isConfigured(AsyncDataHandler handler)
	{
		boolean value = (m_config != null);

		if (!value && handler != null)
		{
			handler.dispatchStarted();
			// The handler is started before the error so it sees a normal start-then-finish
			// sequence.
			handler.dispatchErrorAndFinished(new Exception(getClass().getName() + ":not configured"));
		}

		return value;
	}

	protected void onGetAuthNFailed(Throwable throwable, boolean isPoller, AsyncDataHandler handler)
	{
		if (throwable instanceof ServiceException)
		{
			ServiceException error = (ServiceException)throwable;

			//on a 410, stop polling and clear
			if (error.getCode() == 410)
			{
				boolean isAuthenticated = isAuthenticated();
				m_authNToken = null;

				check(false);

				if (isAuthenticated)
					m_dispatcher.post(new AuthNChangedEvent(false));

				if (handler != null)
					handler.dispatchErrorAndFinished(throwable);

				return;
			}
		}

		//otherwise, queue up next call or report error
		if (isPoller && m_isCheckRunning)
			m_thread.postDelayed(m_runnableCheck, m_checkDelay);

		else if (handler != null)
			handler.dispatchErrorAndFinished(throwable);
	}

	protected void onGetAuthNSucceeded(AuthNToken data, AsyncDataHandler handler)
	{
		boolean isAuthenticated = isAuthenticated();
		// The old state is read before the token is replaced. A first login, moving from null to a
		// token, posts an event; a refresh of a valid token does not.
		m_authNToken = data;

		//stop polling
		check(false);

		//dispatch msg if new
		if (!isAuthenticated)
			m_dispatcher.post(new AuthNChangedEvent(true, data));

		//notify handler
		if (handler != null)
			handler.dispatchSuccessAndFinished(data);
	}
}
