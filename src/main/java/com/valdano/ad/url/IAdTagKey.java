/*
 * Supplies the two targeting values that banner ad query parameters are built from.
 */
package com.valdano.ad.url;

/**
 * The targeting values of the content an ad is shown with: its rollup (section of the app) and
 * its section.
 */
public interface IAdTagKey {

    String getAdRollup();

    String getAdSection();
}
