/*
 * Drives the clip share flow under Robolectric. A bare host activity opens the share chooser, and
 * the chosen option either starts SharingActivity for a result or starts a mail chooser. The local
 * SocialServer records what reaches Twitter or Facebook, and the tests read the posts back from
 * it. Each test gets a fresh server in start and loses it in stop, together with the mail apps the
 * package manager shadow reports, so no test sees another's posts or mail apps. choose must run
 * before openSharingScreen, which reads the activity that the choice started.
 */
package com.valdano.sharing;

import static com.valdano.trutv.activity.ConversationPostActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.valdano.socialserver.SocialServer;
import com.valdano.trutv.R;
import com.valdano.trutv.activity.ConversationPostFacebookTest;
import com.valdano.trutv.activity.ConversationPostTwitterTest;
import com.valdano.trutv.model.TTVVideoClip;
import android.content.ComponentName;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadow is registered for every test in the class. Only the two email tests depend on its
 * answer: one adds a mail app, and the other relies on the list being empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareClipTest.ShadowOptionsQuery.class)
public class ShareClipTest {
    /** Robolectric leaves queryIntentActivityOptions unanswered; here it answers with the mail apps installed. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class ShadowOptionsQuery extends ShadowApplicationPackageManager {
        /**
         * The list is static so the shadow instance Robolectric creates sees what a test adds.
         * Because it outlives each test, stop clears it.
         */
        static final List<ResolveInfo> mailApps = new java.util.ArrayList<>();

        @Implementation
        protected List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
            // Only a message/rfc822 query gets the mail apps; every other type gets an empty list.
            // A fresh list is returned each time, so the caller cannot change the shared one
            // through it.
            return "message/rfc822".equals(intent.getType()) ? new java.util.ArrayList<>(mailApps) : new java.util.ArrayList<>();
        }
    }

    private SocialServer server;
    private Activity host;
    /**
     * One fixed clip is shared by every test. Its page URL, Twitter message and email subject are
     * the values the outgoing posts and intents are compared against.
     */
    private final TTVVideoClip clip = new TTVVideoClip("g1", "Bad Hair Day", "Q gets a haircut", "Impractical Jokers", "Comedy",
            "jokers", "http://www.trutv.com/videos/bad-hair-day.html", "http://video/1.mp4", "http://thumb/1.jpg", "r1", 0L, 60f);

    @Before
    public void start() throws Exception {
        server = new SocialServer();
        server.pointClientsAt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // A plain Activity is enough as host: it only has to show the chooser dialog and record
        // the activities started from it, so those intents can be inspected.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Clears the static list the shadow answers from, so a mail app added by one test never
        // shows up in a later one.
        ShadowOptionsQuery.mailApps.clear();
        server.stop();
    }

    /** Opens the share chooser for the clip and picks the given option. */
    private void choose(String option) {
        ShareUtil.showSharingChooser(host, clip, 0);
        String[] keys = host.getResources().getStringArray(R.array.share_options_keys);
        // The dialog's items follow the order of share_options_keys, so the option's position in
        // that array is the item clicked. For example, if the keys were TWITTER, FACEBOOK, EMAIL,
        // choosing EMAIL would click item 2. An option missing from the array gives index -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(keys).indexOf(option));
    }

    private ActivityController<SharingActivity> openSharingScreen() {
        // Takes the intent the host started for a result, so this only works after an option that
        // starts SharingActivity. The screen is built from that same intent, and setup carries it
        // through create, start and resume.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SharingActivity.class, intent).setup();
    }

    @Test
    public void clipIsTweetedAfterTwitterSignIn() throws Exception {
        choose("TWITTER");
        ActivityController<SharingActivity> screen = openSharingScreen();
        ConversationPostTwitterTest.signInToTwitter(screen.get(), "jdoe", "John Doe");
        // After the sign-in the screen is paused and resumed, as when the user comes back from
        // signing in. The checks below then wait for the message field to fill.
        screen.pause().resume();
        SharingActivity sharing = screen.get();
        EditText message = (EditText) sharing.findViewById(R.id.sharingMessage);
        // The message shows up later, so the test waits for a non-empty field before comparing it
        // with the clip's Twitter message.
        waitFor(() -> message.length() > 0);
        assertEquals(clip.getTwitterMessage(), message.getText().toString());
        assertEquals("John Doe", ((TextView) sharing.findViewById(R.id.sharingLoginUser)).getText().toString());

        sharing.findViewById(R.id.sharingPostButton).performClick();
        // Posting ends in the screen finishing, and only then are the OK result and the tweet
        // checked. get(0) counts on this being the first tweet the fresh server received.
        waitFor(sharing::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
        assertEquals(clip.getTwitterMessage(), server.getTweets().get(0).getString("text"));
    }

    @Test
    public void clipIsPostedToFacebookAfterSignIn() throws Exception {
        choose("FACEBOOK");
        ActivityController<SharingActivity> screen = openSharingScreen();
        SharingActivity sharing = screen.get();
        ConversationPostFacebookTest.signInToFacebook(server, sharing, "Jane Viewer");
        // The share view becoming visible marks the signed-in state, so the draft is typed only
        // after that.
        waitFor(() -> sharing.findViewById(R.id.share_view_holder).getVisibility() == android.view.View.VISIBLE);

        ((EditText) sharing.findViewById(R.id.sharingMessage)).setText("Watch this");
        screen.pause().resume(); // the draft stays when the user leaves and comes back
        sharing.findViewById(R.id.sharingPostButton).performClick();
        waitFor(sharing::isFinishing);
        // This is the first Facebook post the fresh server received. The typed draft must have
        // survived the pause and resume, the link must be the clip's page URL, and the poster must
        // be the signed-in user.
        JSONObject post = server.getFacebookPosts().get(0);
        assertEquals("Watch this", post.getString("message"));
        assertEquals(clip.getPageUrl(), post.getString("link"));
        assertEquals("Jane Viewer", post.getJSONObject("from").getString("name"));
    }

    @Test
    public void emailOffersTheShareChooser() {
        // A minimal resolve result: only the package and activity names are filled in, and the
        // shadow hands this entry back for an rfc822 query.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        ShadowOptionsQuery.mailApps.add(mail);
        choose("EMAIL");
        // With a mail app reported, the host starts a chooser rather than the mail app itself. The
        // email intent travels inside the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clip.getEmailSubject(), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the body is checked: it has to finish with the page URL, and any text
        // before it can be anything.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(clip.getPageUrl()));
    }

    @Test
    public void emailWithoutAMailAppOnlyTells() {
        choose("EMAIL");
        // The main looper is idled so pending work runs before the checks. No activity may be
        // started, and the last toast must carry the no-email-client string.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.sharingNoEmailClient), ShadowToast.getTextOfLatestToast());
    }
}
