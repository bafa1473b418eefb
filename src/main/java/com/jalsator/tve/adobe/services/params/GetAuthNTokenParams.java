package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for the getAuthNToken request.
 *
 */
public class GetAuthNTokenParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for authentication */
	public String requestor;
}
