/*
 * Shows AboutDialog in a bare FragmentActivity with a listener that records each callback, then
 * taps the terms row. It expects exactly one call, made while the dialog is still visible, and
 * then the fragment gone from the manager. Together these pin the order: the listener is told
 * before the dialog is dismissed.
 */
package com.valdano.trutv.dialogs;

import static org.junit.Assert.*;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import com.valdano.trutv.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    @Test
    public void rowTellsTheListenerThenDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        AboutDialog dialog = new AboutDialog();
        // Every callback records a label, but only the terms one also records visibility, since
        // that is the row tapped and the order being checked.
        dialog.setDialogListener(new AboutDialog.AboutDialogListener() {
            public void onDialogTermsClick(DialogFragment d) { calls.add("terms " + d.isVisible()); }
            public void onDialogFaqClick(DialogFragment d) { calls.add("faq"); }
            public void onDialogClosedCaptionClick(DialogFragment d) { calls.add("cc"); }
            public void onDialogMoreAppClick(DialogFragment d) { calls.add("more"); }
            public void onDialogCancelClick(DialogFragment d) { calls.add("cancel"); }
        });
        dialog.show(activity.getSupportFragmentManager(), "about");
        // Idling runs the pending fragment transaction, so the dialog and its views exist before
        // the click.
        ShadowLooper.idleMainLooper();
        dialog.getDialog().findViewById(R.id.terms_container).performClick();
        // A second idle lets the dismissal's transaction finish before the manager is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("[terms true]", calls.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
    }
}
