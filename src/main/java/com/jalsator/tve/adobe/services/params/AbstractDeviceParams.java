package com.jalsator.tve.adobe.services.params;

/**
 * Base class for all parameter wrappers that are expected to
 * contain device specific parameters.
 *
 */
abstract public class AbstractDeviceParams
{
	/** Device ID to validate against the authN token */
	public String deviceID;
	
	/** Device type used at time of authorization */
	public String deviceType;
	
	/** Application ID used at time of authorization */
	public String appID;
	
	/** Device user name used at time of authorization */
	public String deviceUser;
}
