/*
 * Callbacks that report whether initialization finished or failed, and with which error.
 */
package com.valdano.trutv.tve;

public interface TVEInitListener
{
    public void onInit();
    public void onError(Exception p_initError);
}
