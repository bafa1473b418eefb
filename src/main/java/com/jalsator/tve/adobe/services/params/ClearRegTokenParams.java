package com.jalsator.tve.adobe.services.params;

/**
 * Container for passing around the params for the clearRegToken request.
 *
 */
public class ClearRegTokenParams
{
	/**
	 * No device fields here, so no device parameters are added.
	 */
	public String requestor;
	public String code;
}
