/*
 * Posted on the AuthNManager bus when the authenticated state flips. The one-argument constructor
 * leaves token null.
 */
package com.jalsator.tve.adobe.events;

import com.jalsator.tve.adobe.data.AuthNToken;

public class AuthNChangedEvent
{
	public final AuthNToken token;
	public final boolean 	authenticated;


	public AuthNChangedEvent(boolean authenticated)
	{
		this(authenticated, null);
	}

	public AuthNChangedEvent(boolean authenticated, AuthNToken token)
	{
		this.token 			= token;
		this.authenticated	= authenticated;
	}
}
