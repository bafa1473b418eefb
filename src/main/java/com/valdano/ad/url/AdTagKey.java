/*
 * Plain immutable holder of the two values given to its constructor, which the getters return
 * unchanged.
 */
package com.valdano.ad.url;

/**
 * Ad tag key holding the rollup and section given to it.
 */
public class AdTagKey implements IAdTagKey {

    private final String adRollup;
    private final String adSection;

    /**
     * Neither value is checked; either may be null.
     */
    public AdTagKey(String adRollup, String adSection) {
        this.adRollup = adRollup;
        this.adSection = adSection;
    }

    @Override
    public String getAdRollup() {
        return adRollup;
    }

    @Override
    public String getAdSection() {
        return adSection;
    }
}
