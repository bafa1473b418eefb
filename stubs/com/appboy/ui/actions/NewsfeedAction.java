/*
 * Stand-in for Appboy's com.appboy.ui.actions.NewsfeedAction (the Appboy SDK is not served): the
 * request to open the news feed.
 */
package com.appboy.ui.actions;

public class NewsfeedAction {
}
