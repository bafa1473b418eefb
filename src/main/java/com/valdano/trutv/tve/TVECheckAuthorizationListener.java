/*
 * Callbacks for an authorization result; a success carries the provider ID.
 */
package com.valdano.trutv.tve;

public interface TVECheckAuthorizationListener
{
    public void authorized(String p_mvpdID);
    public void notAuthorized();
}
