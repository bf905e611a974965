/*
 * Collects a feed's title and its items. getRssItems hands out the live list, so changes made
 * through it alter the feed, and the items keep the order in which addRssItem was called.
 */
package com.prisaren.Models;

import java.util.ArrayList;

/**
 * One parsed RSS channel: its title and items in feed order. RssHandler fills it.
 */
public class RssFeed {
    private String title;
    private ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }

    public void addRssItem(RssItem item) {
        rssItems.add(item);
    }
}
