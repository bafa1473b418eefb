/*
 * Two plain constants with no fields; callers compare them by identity.
 */
package com.valdano.android.model;

/**
 * The region that ad requests are targeted at.
 */
public enum Region {
    DOMESTIC,
    INTERNATIONAL
}
