package com.valdano.trutv.handlers;

/**
 * Click callback for items in the home recent list. The default body does nothing.
 */
public class HomeRecentItemViewHandler {

    /**
     * Called when any particular view in a home item has been clicked
     * @param item - the item clicked
     */
    public void onItemClicked(Comparable item) {

    }
}
