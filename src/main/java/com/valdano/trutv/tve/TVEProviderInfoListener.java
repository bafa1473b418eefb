/*
 * Callback that receives the provider currently selected.
 */
package com.valdano.trutv.tve;

import com.valdano.android.adobe.Provider;

public interface TVEProviderInfoListener
{
    public void selectedProvider(Provider p_provider);
}
