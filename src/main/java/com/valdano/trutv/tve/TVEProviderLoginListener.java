/*
 * Callbacks that let a login flow drive a web view: load a URL, show it, hide it.
 */
package com.valdano.trutv.tve;

public interface TVEProviderLoginListener
{
    public void navigateToUrl(String p_url);
    public void showWebView();
    public void hideWebView();
}
