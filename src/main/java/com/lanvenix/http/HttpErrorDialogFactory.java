/*
 * Builds alert dialogs for missing data or no network, each with retry and cancel buttons wired to
 * one listener. The listener maps the positive button to onRetryClicked and the negative one to
 * onCancelClicked. Both hooks do nothing unless a subclass overrides them.
 */
package com.lanvenix.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class HttpErrorDialogFactory {
  
  public static Dialog createNoDataDialog(Context context, HttpErrorDialogListener listener) {
    return createDialog(context, R.string.no_data_error_msg, listener);
  }
  
  public static Dialog createNoNetworkDialog(Context context, HttpErrorDialogListener listener) {
    return createDialog(context, R.string.no_network_error_msg, listener);
  }
  
  /**
   * resId is the string resource shown as the message; both buttons share the listener, which
   * tells them apart by the which argument.
   */
  public static Dialog createDialog(Context context, int resId, HttpErrorDialogListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setMessage(resId);
    
    builder.setPositiveButton(R.string.retry_label, listener);
    builder.setNegativeButton(R.string.cancel_label, listener);
    
    return builder.create();
  }
  
  public static class HttpErrorDialogListener implements DialogInterface.OnClickListener {
    public void onRetryClicked() {
      
    }
    
    public void onCancelClicked() {
      
    }
    
    /**
     * Final, so subclasses customise only the two hooks; any other button value, such as the
     * neutral one, is ignored.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
      switch(which) {
        case Dialog.BUTTON_POSITIVE:
          onRetryClicked();
          break;
          
        case Dialog.BUTTON_NEGATIVE:
          onCancelClicked();
          break;
      }
    }
  }
}
