package com.lanvenix.mockdata;

/**
 * Interface for classes that are used to represent active urls.
 *
 */
public interface ActiveUrl {
    /**
     * Sets the active url.
     * @param activeURL the active url.
     */
    void setActiveURL(final String activeURL);

    /**
     * Clears the active url.
     */
    void reset();

    /**
     * Gets the name of the enum.
     * @return the name of the enum.
     */
    String name();

    /**
     * Gets the group name of the enum.
     * @return the group name of the enum.
     */
    String getGroupName();
}
