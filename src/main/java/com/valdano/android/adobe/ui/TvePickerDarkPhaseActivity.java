/*
 * Shows a dark phase message for the provider passed in, then reports the user's choice back to
 * AbstractAuthActivity as request code 6. Both buttons and back lead to close, which differs only
 * in the LoadPicker flag.
 */
package com.valdano.android.adobe.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valdano.android.adobe.Provider;

/**
 * Tells that sign-in with the chosen provider ("mvpd" extra) isn't open yet. It always ends
 * cancelled; "LoadPicker" is true when the user wants to choose another provider.
 */
public class TvePickerDarkPhaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tve_picker_dark_phase);
        // A missing extra gives an empty name in the message instead of a crash.
        Provider provider = (Provider) getIntent().getSerializableExtra("mvpd");
        TextView message = (TextView) findViewById(R.id.tve_dark_phase_message);
        message.setText(getString(R.string.tve_dark_phase_message, provider == null ? "" : provider.getDisplayName()));
        findViewById(R.id.tve_dark_phase_other).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close(true);
            }
        });
        findViewById(R.id.tve_dark_phase_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    /**
     * Always returns RESULT_CANCELED. AbstractAuthActivity reads LoadPicker: true reopens the
     * picker without the saved-provider shortcut, and false only clears the selection.
     */
    private void close(boolean loadPicker) {
        Intent data = new Intent();
        data.putExtra("LoadPicker", Boolean.valueOf(loadPicker));
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
