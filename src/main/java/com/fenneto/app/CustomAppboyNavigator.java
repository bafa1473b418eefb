package com.fenneto.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appboy.IAppboyNavigator;
import com.appboy.ui.AppboyNavigator;
import com.appboy.ui.actions.NewsfeedAction;
import com.appboy.ui.actions.UriAction;
import com.valdano.trutv.activity.HomeActivity;

public class CustomAppboyNavigator implements IAppboyNavigator {
    @Override
    public void gotoUri(Context context, UriAction action) {
        String uri = action.getUri().toString();
        // Only a substring test, so any URI containing "app.link" anywhere counts as a Branch
        // link.
        boolean isBranchURI = uri.contains("app.link");

        if (isBranchURI) {
            // Links are routed through the main screen only when the context is an Activity; other
            // contexts fall back to the default handling.
            if (context instanceof Activity) {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("branch", uri);
                // Asks the main screen to start a fresh Branch session for this link.
                intent.putExtra("branch_force_new_session", true);
                context.startActivity(intent);
            } else {
                AppboyNavigator.executeUriAction(context, action);
            }
        } else {
            AppboyNavigator.executeUriAction(context, action);
        }
    }

    @Override
    public void gotoNewsFeed(Context context, NewsfeedAction action) {

    }
}
