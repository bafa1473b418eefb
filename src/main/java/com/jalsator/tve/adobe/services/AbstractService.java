/*
 * Holds what every service request needs: the OkHttp client, the endpoint URL and the factory that
 * builds the Authorization header. Subclasses build their URL or body from m_url and start each
 * request from getRequestBuilder. The setters return this so that AuthManager.configure can chain
 * them.
 */
package com.jalsator.tve.adobe.services;

import com.jalsator.tve.adobe.services.utils.AuthHeaderFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * Base for all services, holds the httpClient, URL and AuthHeaderFactory
 * 
 */
public abstract class AbstractService {

	protected AuthHeaderFactory m_authHeaderFactory;
	protected OkHttpClient m_client;
	protected String m_url;
	
	public AbstractService(OkHttpClient p_client, String p_URL, AuthHeaderFactory p_authHeaderFactory) {

		m_authHeaderFactory = p_authHeaderFactory;
		m_client = p_client;
		m_url = p_URL;

	}

	/**
	* 
	* @return
	*/
	public String getURL() {

		return m_url;

	}

	/**
	* 
	* @param p_value
	* @return
	*/
	public AbstractService setURL(String p_value) {

		m_url = p_value;
		
		return this;

	}

	/**
	* 
	* @return
	*/
	public AuthHeaderFactory getAuthHeaderFactory() {

		return m_authHeaderFactory;
		
	}

	/**
	* 
	* @param p_value
	* @return
	*/
	public AbstractService setAuthHeaderFactory(AuthHeaderFactory p_value) {

		m_authHeaderFactory = p_value;
		
		return this;

	}

	/**
	* 
	* @return
	* @throws Throwable
	*/
	protected Request.Builder getRequestBuilder() throws Throwable {

		// The header is built from the string GET and m_url as stored, before subclasses add query
		// parameters or fill placeholders. The one-argument subclass constructors leave the
		// factory null, which throws here; each subclass catch passes that error to its handler.
		return new Request.Builder()
		.addHeader("Authorization", m_authHeaderFactory.create("GET", m_url))
		.addHeader("Accept", "application/json; q=0.5");
		
	}

}
