package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for the getAuthZToken request.
 *
 */
public class GetAuthZTokenParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for authentication */
	public String requestor;
	
	/** The resource ID of the authorization to request */
	public String resource;
}
