/*
 * Builds an RssFeed from SAX events. startDocument creates the feed. Each start tag opens a fresh
 * text buffer, and an item tag also adds a new RssItem to the feed. characters fills the buffer,
 * and endElement passes the text to a setter picked by reflection from the tag name. Text goes to
 * the feed until an item or enclosure appears, and to the current item after that.
 */
package com.prisaren.Handlers;

import com.prisaren.Models.RssFeed;
import com.prisaren.Models.RssItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Method;

public class RssHandler extends DefaultHandler {
    private RssFeed rssFeed;
    private RssItem rssItem;
    /**
     * Reset at each start tag. For <a><b>x</b>y</a>, the end of b sees "x" and the end of a sees
     * "xy".
     */
    private StringBuilder stringBuilder;

    public RssHandler() {
        super();
    }

    public void startDocument() {
        rssFeed = new RssFeed();
    }

    public RssFeed getResult() {
        return rssFeed;
    }

    public void startElement(String uri, String localName, String qName, Attributes attrib) {
        stringBuilder = new StringBuilder();
        // The item joins the feed as soon as its tag opens, before any of its fields are filled.
        if (qName.equals("item") && rssFeed != null) {
            rssItem = new RssItem();
            rssFeed.addRssItem(rssItem);
        }

        if (qName.equals("itunes:image") && rssFeed != null && attrib != null) {
            String imageUrl = attrib.getValue("href");
            if(imageUrl != null && !imageUrl.isEmpty()) {
                // An image seen before the first item belongs to the channel and is not kept.
                if(rssItem != null)
                    rssItem.setImageUrl(imageUrl);
            }
        }

        if (qName.equals("enclosure") && rssFeed != null && attrib != null) {
            String listenUrl = attrib.getValue("url");
            if(listenUrl != null && !listenUrl.isEmpty()) {
                // An enclosure before any item makes an item that is never added to the feed, and
                // later text goes to that item instead of the feed.
                if(rssItem == null)
                    rssItem = new RssItem();
                rssItem.setListenUrl(listenUrl);
            }
        }
    }

    public void characters(char ch[], int start, int length) {
        stringBuilder.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        if (rssFeed != null && rssItem == null) {
            try {
                if (qName != null && qName.length() > 0) {
                    // For example, "title" becomes "setTitle". Tags with no matching one-String
                    // setter throw, and the catch skips them.
                    qName = "set" + qName.substring(0, 1).toUpperCase()
                            + qName.substring(1);
                    Method method = rssFeed
                            .getClass()
                            .getMethod(qName,
                                    new Class[] { String.class });
                    method.invoke(rssFeed,
                            stringBuilder.toString());
                }
            } catch (Exception e) {
                // Catch all exceptions - if any occur, we can't use this
            }
        }
        else if (rssItem != null) {
            // check for duplicate entries - only add new entries
            if (qName.equals("title") && rssFeed != null && rssFeed.getRssItems() != null) {
                // A title equal to any listed item's title removes the current item, which was
                // added at its start tag, and the title is not set.
                for(RssItem item : rssFeed.getRssItems()) {
                    if(stringBuilder.toString().equals(item.getTitle())) {
                        rssFeed.getRssItems().remove(rssItem);
                        return;
                    }
                }
            }
            try {
                // These two tags are renamed so they map onto setContent and setKeywords. Other
                // prefixed names yield setter names that cannot exist, so they are ignored.
                if (qName.equals("content:encoded")) {
                    qName = "content";
                } else if (qName.equals("itunes:keywords")) {
                    qName = "keywords";
                }
                qName = "set" + qName.substring(0, 1).toUpperCase() + qName.substring(1);
                Method method = rssItem.getClass().getMethod(qName, new Class[]{String.class});
                method.invoke(rssItem, stringBuilder.toString());
            } catch (Exception e) {
                // Catch all exceptions - if any occur, we can't use this
            }
        }
    }
}
