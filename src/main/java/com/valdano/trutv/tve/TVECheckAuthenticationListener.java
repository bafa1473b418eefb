/*
 * Callbacks that report the result of an authentication check, or that a provider was set.
 */
package com.valdano.trutv.tve;

public interface TVECheckAuthenticationListener
{
    public void authenticationCheckSuccess();
    public void authenticationCheckFail();
    public void authenticationCheckProviderSet();
}
