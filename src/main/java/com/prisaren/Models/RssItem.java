package com.prisaren.Models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One RSS item. RssHandler calls the one-String setters named after the item's tags; enclosure and
 * itunes:image give the listen and image URLs. Passes through a Parcel as one Bundle.
 */
public class RssItem implements Parcelable {
    private String title;
    private String link;
    private String description;
    private String pubDate;
    private String keywords;
    private String imageUrl;
    private String listenUrl;

    public RssItem() { }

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
        pubDate = bundle.getString("pubDate");
        keywords = bundle.getString("keywords");
        imageUrl = bundle.getString("imageUrl");
        listenUrl = bundle.getString("listenUrl");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("link", link);
        bundle.putString("description", description);
        bundle.putString("pubDate", pubDate);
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

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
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
