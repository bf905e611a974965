/*
 * Pairs an RssItem with its series title and a played flag, and lets the three be sent between
 * Android components as a Parcelable. writeToParcel packs them into one Bundle under fixed keys.
 * The Parcel constructor, reached through CREATOR, reads the same keys back.
 */
package com.prisaren.Models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PodcastEpisode implements Parcelable{
    private RssItem rssItem;
    private boolean hasBeenPlayed;
    private String seriesTitle;

    public PodcastEpisode() { }

    /**
     * hasBeenPlayed starts false here.
     */
    public PodcastEpisode(RssItem item, String seriesTitle) {
        this.seriesTitle = seriesTitle;
        rssItem = item;
    }

    // Parcelable creator
    public static final Parcelable.Creator<PodcastEpisode> CREATOR = new Parcelable.Creator<PodcastEpisode>() {
        public PodcastEpisode createFromParcel(Parcel p) {
            return new PodcastEpisode(p);
        }

        public PodcastEpisode[] newArray(int size) {
            return new PodcastEpisode[size];
        }
    };

    public PodcastEpisode(Parcel p){
        // The class loader lets the Bundle rebuild the stored RssItem. The keys read here must
        // match those written in writeToParcel.
        Bundle bundle = p.readBundle(RssItem.class.getClassLoader());
        rssItem = bundle.getParcelable("rssItem");
        // A missing key yields false, the Bundle default.
        hasBeenPlayed = bundle.getBoolean("hasBeenPlayed");
        seriesTitle = bundle.getString("seriesTitle");
    }

    @Override
    public int describeContents(){
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        Bundle bundle = new Bundle();
        bundle.putParcelable("rssItem", rssItem);
        bundle.putBoolean("hasBeenPlayed", hasBeenPlayed);
        bundle.putString("seriesTitle", seriesTitle);
        dest.writeBundle(bundle);
    }

    // Getters and setters
    public RssItem getRssItem() {
        return rssItem;
    }

    public void setRssItem(RssItem rssItem) {
        this.rssItem = rssItem;
    }

    public boolean hasBeenPlayed() {
        return hasBeenPlayed;
    }

    public void setHasBeenPlayed(boolean hasBeenPlayed) {
        this.hasBeenPlayed = hasBeenPlayed;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }
}
