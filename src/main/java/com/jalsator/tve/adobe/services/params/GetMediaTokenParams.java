package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for the getMediaToken request.
 *
 */
public class GetMediaTokenParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for the token */
	public String requestor;
	
	/** The resource ID of the authorization to verify */
	public String resource;
}
