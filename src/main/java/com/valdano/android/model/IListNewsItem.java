package com.valdano.android.model;

/**
 * An item of a news feed list: a piece of content or an ad shown between the content rows.
 */
public interface IListNewsItem {
}
