/*
 * Shows the episode list of one podcast, or the user's playlist, picked by a key string that
 * newInstance stores in the fragment arguments. The same key names the SharedPreferences entry
 * that holds that list as Gson JSON, which onAttach, onViewCreated and refresh() all read. For a
 * podcast (not the playlist) with no cached episodes, onAttach asks MainActivity to fetch them.
 * The result arrives through refresh(String, ArrayList), which builds the adapter on first use and
 * hides the loading layout. Tapping a row saves the episode as the custom MP3 stream in
 * preferences, marks it played and starts playback through MainActivity.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaren.Adapters.PodcastListAdapter;
import com.prisaren.MainActivity;
import com.prisaren.Models.PodcastEpisode;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PodcastFragment extends ListFragment
{
    public static final String TAG = "CPR PodcastFragment";

    /**
     * Bundle key under which newInstance stores the podcast key; every lifecycle method reads it
     * back through getArguments().
     */
    private static final String ARG_PODCAST_KEY = "ARG_PODCAST_KEY";

    /**
     * Host activity captured in onAttach; it stays null if the fragment is attached to any other
     * context.
     */
    private MainActivity mMainActivity;

    /**
     * Set only for the podcast layout and null for the playlist layout, which is why refresh
     * checks it before hiding it.
     */
    private RelativeLayout mLoadingLayout;

    private View mRootView;

    /**
     * The key goes in the arguments Bundle, which Android keeps when it re-creates the fragment
     * through the empty constructor; a constructor field would not survive.
     */
    public static PodcastFragment newInstance(String podcast)
    {
        PodcastFragment fragment = new PodcastFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PODCAST_KEY, podcast);
        fragment.setArguments(args);
        return fragment;
    }

    public PodcastFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The playlist key selects the my_playlist layout, which has no loading layout; any other
        // key, including an unknown one, selects the podcast layout.
        if(PodcastsFragment.MY_PLAYLIST_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
        {
            mRootView = inflater.inflate(R.layout.my_playlist, container, false);
            TextView emptyText = mRootView.findViewById(android.R.id.empty);
            emptyText.setTypeface(FontFactory.getProximaNovaBold());
            emptyText.setText("Your Playlist is Empty.");
        }
        else
        {
            mRootView = inflater.inflate(R.layout.podcast, container, false);
            TextView emptyText = mRootView.findViewById(android.R.id.empty);
            emptyText.setTypeface(FontFactory.getProximaNovaBold());
            emptyText.setText("No Podcasts Available.");
            mLoadingLayout = mRootView.findViewById(R.id.loading_layout);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getListView().setDivider(null);

        // Podcasts get a title header and the playlist does not. The final else takes every key
        // not matched above, including BEETHOVEN_9_EPISODES_KEY, so an unknown key gets that
        // podcast's title.
        if(!PodcastsFragment.MY_PLAYLIST_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
        {
            TextView podcastHeaderView = new TextView(view.getContext());
            podcastHeaderView.setTypeface(FontFactory.getProximaNovaBold());
            podcastHeaderView.setTextColor(Color.WHITE);
            if(PodcastsFragment.ON_SOMETHING_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("ON SOMETHING");
            }
            else if(PodcastsFragment.PURPLISH_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("PURPLISH");
            }
            else if(PodcastsFragment.THE_TAXMAN_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("THE TAXMAN");
            }
            else if(PodcastsFragment.COLORADO_MATTERS_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("COLORADO MATTERS");
            }
            else if(PodcastsFragment.INSIDE_TRACK_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("INSIDE TRACK");
            }
            else if(PodcastsFragment.CENTENNIAL_SOUNDS_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("CENTENNIAL SOUNDS");
            }
            else if(PodcastsFragment.OPEN_AIR_SESSIONS_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("OPENAIR SESSIONS");
            }
            else if(PodcastsFragment.GREAT_COMPOSERS_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)))
            {
                podcastHeaderView.setText("GREAT COMPOSERS");
            }
            else
            {
                podcastHeaderView.setText("BEETHOVEN 9 @ 9");
            }
            // A resource value of 1 for allow_landscape gives 18 sp text; any other value gives 12
            // sp.
            podcastHeaderView.setTextSize(getResources().getInteger(R.integer.allow_landscape) == 1 ? 18 : 12);
            podcastHeaderView.setGravity(Gravity.CENTER_VERTICAL);
            podcastHeaderView.setPadding(Utils.dpToPx(view.getContext(), 10), 0 , 0, 0);
            // A header needs ListView.LayoutParams; this one fills the width at a fixed height of
            // 36 dp.
            podcastHeaderView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, Utils.dpToPx(view.getContext(), 36)));
            podcastHeaderView.setBackgroundColor(Color.argb(255, 68, 68, 68));
            // Passing false for isSelectable keeps the header from being clickable. The header
            // still takes list position 0, so adapter rows start at position 1.
            getListView().addHeaderView(podcastHeaderView, null, false);
        }

        Gson gson = new Gson();
        // A missing entry falls back to "", which Gson parses to null, so the caller must check
        // for null before using the list.
        PodcastEpisodeList podcastList = gson.fromJson(PrefHelper.getSharedPreferences(view.getContext()).getString(getArguments().getString(ARG_PODCAST_KEY), ""), PodcastEpisodeList.class);

        // An empty or missing cache leaves the adapter unset, so the empty text or loading layout
        // stays visible until refresh(String, ArrayList) delivers episodes.
        if(podcastList != null && podcastList.getEpisodes() != null && podcastList.getEpisodes().size() > 0)
        {
            refresh(getArguments().getString(ARG_PODCAST_KEY), podcastList.getEpisodes());
        }
    }

    @Override
    public void onListItemClick(ListView listView, View v, int position, long id)
    {
        // A row without a ViewHolder tag would make viewHolder null; the header TextView is added
        // as non-selectable, so it never reaches here.
        PodcastListAdapter.ViewHolder viewHolder = (PodcastListAdapter.ViewHolder)v.getTag();

        PodcastEpisode episode = viewHolder.episode;

        // Writes the listen URL and the title, converted from HTML to plain text, under the
        // CUSTOM_MP3 keys, then selects CUSTOM_MP3 as the current stream.
        PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_STREAM_KEY", episode.getRssItem().getListenUrl());
        PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_TITLE_KEY", Utils.fromHtml(episode.getRssItem().getTitle()).toString());
        Utils.setCurrentStream(v.getContext(), "CUSTOM_MP3");
        PrefHelper.savePref(v.getContext(), "CUSTOM_MP3_CATEGORY_KEY", episode.getSeriesTitle());

        Utils.markPodcastAsPlayed(mMainActivity, episode);

        // Changes the tapped row's date background in place, without rebinding the adapter.
        viewHolder.dateText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.podcast_date_bg_dark));

        // Passes true only when the tap came from the playlist screen.
        mMainActivity.playStream(PodcastsFragment.MY_PLAYLIST_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof MainActivity)
        {
            mMainActivity = (MainActivity) context;
        }

        if(PodcastsFragment.MY_PLAYLIST_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)) && mMainActivity.getToolbar() != null)
        {
            mMainActivity.getToolbar().setTitleText("My Playlist");
        }

        Gson gson = new Gson();
        PodcastEpisodeList podcastList = gson.fromJson(PrefHelper.getSharedPreferences(context).getString(getArguments().getString(ARG_PODCAST_KEY), ""), PodcastEpisodeList.class);

        // A fetch is requested only for a podcast whose cache is missing, null or empty; the
        // playlist key never triggers one here.
        if(!PodcastsFragment.MY_PLAYLIST_EPISODES_KEY.equals(getArguments().getString(ARG_PODCAST_KEY)) && (podcastList == null || podcastList.getEpisodes() == null || podcastList.getEpisodes().size() == 0))
        {
            mMainActivity.fetchPodcasts();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the adapter means a re-created view goes through refresh's null-adapter branch
        // again and gets a fresh adapter.
        setListAdapter(null);
    }

    /**
     * Re-reads the cached list and passes it to refreshPlayedFlags, which updates played state on
     * the existing adapter rather than replacing it; an adapter must already be set.
     */
    public void refresh()
    {
        Gson gson = new Gson();

        PodcastEpisodeList podcastList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(getArguments().getString(ARG_PODCAST_KEY), ""), PodcastEpisodeList.class);
        if(podcastList != null && podcastList.getEpisodes() != null)
        {
            ((PodcastListAdapter) getListAdapter()).refreshPlayedFlags(podcastList.getEpisodes());
        }
    }

    public void refresh(String podcastKey, ArrayList<PodcastEpisode> episodeList)
    {
        // Calls carrying another podcast's key are ignored, so only the fragment showing that key
        // updates. The first matching call creates the adapter and hides the loading layout; later
        // calls only hand the new list and key to updateAdapter.
        if(podcastKey.equals(getArguments().getString(ARG_PODCAST_KEY)))
        {
            if(getListAdapter() == null)
            {
                setListAdapter(new PodcastListAdapter());
                if(mLoadingLayout != null)
                {
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
            ((PodcastListAdapter)getListAdapter()).updateAdapter(episodeList, podcastKey);
        }
    }
}
