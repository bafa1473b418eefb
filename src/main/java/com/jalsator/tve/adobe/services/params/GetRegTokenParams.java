package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for the getRegToken request.
 *
 */
public class GetRegTokenParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for the token */
	public String requestor;
	
	/** The timespan in ms for which the token should be valid */
	public long lifespan;
	
	/** The version of the app making the authorization request */
	public String appVersion;
	
	/** The URL to include in authN UI to switch views back for the redirect */
	public String registrationURL;
	
}
