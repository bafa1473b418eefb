/*
 * Callbacks for the provider login flow: a provider is set, then the user is or is not
 * authenticated.
 */
package com.valdano.trutv.tve;

public interface TVEAuthenticationFlowListener
{
    public void providerSet();
    public void authenticated();
    public void notAuthenticated();
}
