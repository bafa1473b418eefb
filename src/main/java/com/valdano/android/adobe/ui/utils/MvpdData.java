/*
 * Passes a list of strings between screens through one static field, with a copy made on both set
 * and get.
 */
package com.valdano.android.adobe.ui.utils;

import java.util.ArrayList;

/**
 * The serialized providers handed to the picker. The list is shared by all instances, so the
 * screen that opens the picker fills it and the picker reads it.
 */
public class MvpdData {
    private static ArrayList<String> serializedData = new ArrayList<String>();

    public void setSerializedData(ArrayList<String> data) {
        // The copy means later changes to the caller's list don't reach the picker; null data
        // throws.
        serializedData = new ArrayList<String>(data);
    }

    public ArrayList<String> getSerializedData() {
        // Returns a copy each time, so a reader can't change the shared list.
        return new ArrayList<String>(serializedData);
    }
}
