/*
 * Holds one item's fields, which start null and are filled one at a time as parsing proceeds. To
 * move between Android components, writeToParcel packs every field into a Bundle keyed by field
 * name and the Parcel constructor reads the same keys back, so a field added to one must be added
 * to the other. The publication date is the only field not kept as text: it is stored as a Date
 * and travels as milliseconds.
 */
package com.prisaren.Models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One RSS item. RssHandler calls the one-String setters named after the item's tags; enclosure and
 * itunes:image give the listen and image URLs. Passes through a Parcel as one Bundle.
 */
public class RssItem implements Parcelable {
    private String title;
    private String link;
    private String description;
    private Date pubDate;
    private String keywords;
    private String imageUrl;
    private String listenUrl;

    public RssItem() { }

    /**
     * Android needs this static CREATOR to rebuild items from a Parcel; it hands the Parcel to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<RssItem> CREATOR = new Parcelable.Creator<RssItem>() {
        public RssItem createFromParcel(Parcel p) {
            return new RssItem(p);
        }

        public RssItem[] newArray(int size) {
            return new RssItem[size];
        }
    };

    public RssItem(Parcel p) {
        Bundle bundle = p.readBundle();
        title = bundle.getString("title");
        link = bundle.getString("link");
        description = bundle.getString("description");
        // The key is only written for a non-null date, so a missing key restores null rather than
        // a date at epoch 0.
        pubDate = bundle.containsKey("pubDate") ? new Date(bundle.getLong("pubDate")) : null;
        keywords = bundle.getString("keywords");
        imageUrl = bundle.getString("imageUrl");
        listenUrl = bundle.getString("listenUrl");
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("link", link);
        bundle.putString("description", description);
        if (pubDate != null) bundle.putLong("pubDate", pubDate.getTime());
        bundle.putString("keywords", keywords);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("listenUrl", listenUrl);
        dest.writeBundle(bundle);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    /**
     * RSS dates are RFC 822, e.g. "Thu, 05 Mar 2020 14:05:00 -0700"; one that does not parse leaves
     * the item without a date.
     */
    public void setPubDate(String pubDate) {
        try {
            // pubDate must not be null: trim would throw, and only ParseException is caught.
            // Locale.US keeps English day and month names parsing whatever the device language is,
            // and trim drops whitespace around the tag text.
            this.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate.trim());
        } catch (ParseException e) {
            // Also clears any date set earlier, so a bad value never leaves a stale one behind.
            this.pubDate = null;
        }
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }
}
