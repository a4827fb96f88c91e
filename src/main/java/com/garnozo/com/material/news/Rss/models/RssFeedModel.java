/*
 * Plain holder of three Strings, each null until a caller assigns it.
 */
package com.garnozo.com.material.news.Rss.models;

/**
 * One RSS item. RssFeedListAdapter reads the fields directly.
 */
public class RssFeedModel {

    public String title;
    public String pubdate;
    public String link;
}
