package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for a logout request.
 *
 */
public class LogoutParams extends AbstractDeviceParams
{
	/** The resource ID of the authorization to check */
	public String resource;
}
