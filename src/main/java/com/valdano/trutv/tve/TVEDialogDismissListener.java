/*
 * Callback fired when a dialog closes, saying whether the user was authenticated.
 */
package com.valdano.trutv.tve;

public interface TVEDialogDismissListener
{
    void onDialogDissmissed(boolean p_wasAuthenticated);
}
