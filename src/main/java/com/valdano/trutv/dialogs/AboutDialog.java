/*
 * Shows a dialog without a title, offering terms, FAQ, closed caption and more apps options plus a
 * cancel button, and reports which one was tapped. Each option calls its own listener method and
 * then dismisses the dialog. With no listener set, a tap just closes it. The listener is a plain
 * field set through setDialogListener and read at tap time, so the latest one set is the one
 * called.
 */
package com.valdano.trutv.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valdano.trutv.R;

/**
 * Dialog fragment offering terms, FAQ, closed caption and more apps options
 */
public class AboutDialog extends DialogFragment {
    private static final String TAG = "LiveNowDialog";

    private View mTermsContainer;
    private View mFaqContainer;
    private View mCCContainer;
    private View mMoreContainer;
    private View mCancel;
    private AboutDialogListener mUserListener;

    /**
     * The five IDs must exist in dialog_about; a missing one leaves its field null and the
     * setOnClickListener call on it throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = inflater.inflate(R.layout.dialog_about, container, false);

        mTermsContainer = toReturn.findViewById(R.id.terms_container);
        mFaqContainer = toReturn.findViewById(R.id.faq_container);
        mCCContainer = toReturn.findViewById(R.id.cc_container);
        mMoreContainer = toReturn.findViewById(R.id.more_container);
        mCancel = toReturn.findViewById(R.id.cancel_text_view);

        mTermsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, and dismiss runs whether or not a
                // listener is set; the same order holds for every option below.
                if (mUserListener != null) {
                    mUserListener.onDialogTermsClick(AboutDialog.this);
                }
                dismiss();

            }
        });

        mFaqContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogFaqClick(AboutDialog.this);
                }
                dismiss();

            }
        });

        mCCContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogClosedCaptionClick(AboutDialog.this);
                }
                dismiss();

            }
        });

        mMoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogMoreAppClick(AboutDialog.this);
                }
                dismiss();

            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserListener != null) {
                    mUserListener.onDialogCancelClick(AboutDialog.this);
                }
                dismiss();

            }
        });
        return toReturn;
    }

    /**
     * The title is removed here because a window feature must be requested before the dialog's
     * content view is set, and that happens after this method returns.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request a window without any title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Can be called before or after the dialog is shown, since the click handlers read the field
     * only when tapped.
     */
    public void setDialogListener(AboutDialogListener listener) {
        mUserListener = listener;
    }

    /**
     * Every callback receives this fragment and runs just before the dialog dismisses itself.
     */
    public interface AboutDialogListener {
        public void onDialogTermsClick(DialogFragment dialog);
        public void onDialogFaqClick(DialogFragment dialog);
        public void onDialogClosedCaptionClick(DialogFragment dialog);
        public void onDialogMoreAppClick(DialogFragment dialog);
        public void onDialogCancelClick(DialogFragment dialog);
    }
}
