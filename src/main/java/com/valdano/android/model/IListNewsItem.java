package com.valdano.android.model;

/**
 * An entry of a news/content list; ads and content items share lists of this type.
 */
public interface IListNewsItem {
}
