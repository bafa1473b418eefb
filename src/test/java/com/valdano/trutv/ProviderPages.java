/*
 * Plays the TV provider's web pages without a network. A page activity is built from the intent
 * its caller started, its WebViewClient is fed a sign-in redirect or a page-finished event, and
 * its result is delivered back to the caller. The order matters: open only peeks at the started
 * intent, and back then takes it off the queue, so open must come first.
 */
package com.valdano.trutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.valdano.trutv.activity.ConversationPostFacebookTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The TV provider's sign-in and sign-out pages, played through the screen's own WebViewClient (a WebView loads nothing here). */
public final class ProviderPages {
    /** The page the caller started last. */
    public static Activity open(Activity caller) throws Exception {
        // Peeks rather than takes, so the same intent is still queued when back matches the result
        // to it.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** A sign-in page reaches the AccessEnabler's redirect; a sign-out page (also a screen's hidden one) finishes loading. */
    public static Activity play(Activity page, boolean signIn) {
        WebView web = ConversationPostFacebookTest.findWebView(page.getWindow().getDecorView());
        // Sign-in is played by handing the client the redirect URL directly. Sign-out is played by
        // reporting that the last loaded URL finished.
        if (signIn) shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adobepass://android.app");
        else shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Idling lets whatever the client posted to the main looper run before the page is
        // returned.
        ShadowLooper.idleMainLooper();
        return page;
    }

    /** The page's result handed back to the screen that started it. */
    public static void back(Activity caller, Activity page) {
        // Takes the started intent off the queue, so each opened page can be answered only once.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** Sign-in through the page the caller started. */
    public static void signIn(Activity caller) throws Exception {
        back(caller, play(open(caller), true));
        ShadowLooper.idleMainLooper();
    }
}
