package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for a checkAuthZ request.
 *
 */
public class CheckAuthZParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for check */
	public String requestor;
	
	/** The resource ID of the authorization to check */
	public String resource;
}
