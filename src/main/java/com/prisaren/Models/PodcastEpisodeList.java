/*
 * Wraps a list of PodcastEpisode values so it can be passed as one Parcelable. The list goes into
 * a Bundle under the key "episodes" and is read back with PodcastEpisode's class loader. Episodes
 * can be appended, or looked up by the title of their RssItem.
 */
package com.prisaren.Models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PodcastEpisodeList implements Parcelable{
    private ArrayList<PodcastEpisode> episodes;

    public PodcastEpisodeList() {
        episodes = new ArrayList<PodcastEpisode>();
    }

    // Parcelable creator
    public static final Parcelable.Creator<PodcastEpisodeList> CREATOR = new Parcelable.Creator<PodcastEpisodeList>() {
         public PodcastEpisodeList createFromParcel(Parcel p){return new PodcastEpisodeList(p);}
         public  PodcastEpisodeList[] newArray(int size){return new PodcastEpisodeList[size];}
    };

    // Retrieve values from parcel
    public PodcastEpisodeList(Parcel p){
        Bundle bundle = p.readBundle(PodcastEpisode.class.getClassLoader());
        // Can leave episodes null if the Bundle lacks the key, and getEpisode checks for that.
        episodes = bundle.getParcelableArrayList("episodes");
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("episodes", episodes);
        dest.writeBundle(bundle);
    }

    // Getters and setters
    public ArrayList<PodcastEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<PodcastEpisode> episodes) {
        this.episodes = episodes;
    }

    public void addEpisode(PodcastEpisode episode){
        episodes.add(episode);
    }

    /**
     * Linear search that returns the first episode whose item title equals the argument, or null
     * if none does. The title must not be null, because equals is called on it.
     */
    public PodcastEpisode getEpisode(String title){
        if(episodes != null){
            for(PodcastEpisode ep : episodes){
                if(ep.getRssItem() != null &&  title.equals(ep.getRssItem().getTitle())){
                    return ep;
                }
            }
        }
        return null;
    }
}
