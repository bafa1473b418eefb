package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for a checkAuthN request.
 *
 */
public class CheckAuthNParams extends AbstractDeviceParams
{
	/** The requestor ID of the MVPD to use for check */
	public String requestor;
}
