/*
 * Podcast menu screen with one button per podcast plus a playlist button, each paired with a text
 * that shows how many of its episodes are unplayed. Each button's tag holds its key string, and
 * the shared click listener pushes a PodcastFragment for that key through MainActivity. The same
 * keys name SharedPreferences entries that hold each episode list as Gson JSON. updateView reads
 * all of them and counts the episodes whose hasBeenPlayed is false. updateView needs both the host
 * activity and the count views, so onCreateView and onAttach each call it only once the other has
 * supplied its part.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaren.MainActivity;
import com.prisaren.Models.PodcastEpisode;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.google.gson.Gson;

public class PodcastsFragment extends Fragment
{
    public static final String TAG = "CPR PodcastsFragment";

    /**
     * Shared with PodcastFragment, where this key selects the playlist layout, the playlist-style
     * playback call and the toolbar title; it also names the playlist's preference entry.
     */
    public static final String MY_PLAYLIST_EPISODES_KEY = "MY_PLAYLIST_EPISODES_KEY";

    /**
     * Each key serves three roles: the button tag, the PodcastFragment argument, and the name of
     * the preference entry that caches that podcast's episodes. Changing a value leaves cached
     * data stranded under the old name.
     */
    public static final String BEETHOVEN_9_EPISODES_KEY = "BEETHOVEN_9_EPISODES_KEY";
    public static final String ON_SOMETHING_EPISODES_KEY = "ON_SOMETHING_EPISODES_KEY";
    public static final String PURPLISH_EPISODES_KEY = "PURPLISH_EPISODES_KEY";
    public static final String THE_TAXMAN_EPISODES_KEY = "THE_TAXMAN_EPISODES_KEY";
    public static final String COLORADO_MATTERS_EPISODES_KEY = "COLORADO_MATTERS_EPISODES_KEY";
    public static final String INSIDE_TRACK_EPISODES_KEY = "INSIDE_TRACK_EPISODES_KEY";
    public static final String CENTENNIAL_SOUNDS_EPISODES_KEY = "CENTENNIAL_SOUNDS_EPISODES_KEY";
    public static final String GREAT_COMPOSERS_EPISODES_KEY = "GREAT_COMPOSERS_EPISODES_KEY";
    public static final String OPEN_AIR_SESSIONS_EPISODES_KEY = "OPEN_AIR_SESSIONS_EPISODES_KEY";
    public static final String BEETHOVEN_9_URL = "https://www.public-radio.example/rss/beethoven.podcast.rss";
    public static final String ON_SOMETHING_URL = "https://feeds.feedburner.com/onsomethingpodcast";
    public static final String PURPLISH_URL = "https://www.public-radio.example/rss/purplish.podcast.rss";
    public static final String THE_TAXMAN_URL = "https://www.public-radio.example/rss/the-taxman.podcast.rss";
    public static final String COLORADO_MATTERS_URL = "https://www.public-radio.example/rss/colorado_matters.podcast.rss";
    public static final String INSIDE_TRACK_URL = "https://www.public-radio.example/rss/inside-track.podcast.rss";
    public static final String CENTENNIAL_SOUNDS_URL = "https://www.public-radio.example/rss/centennial-sounds.podcast.rss";
    public static final String GREAT_COMPOSERS_URL = "https://www.public-radio.example/rss/the-great-composers.podcast.rss";
    public static final String OPEN_AIR_SESSIONS_URL = "https://www.public-radio.example/rss/openair-sessions.podcast.rss";

    /**
     * Host activity set in onAttach. Its preferences feed updateView and its pushFragment runs on
     * clicks, so it stays null if the host is not a MainActivity.
     */
    private MainActivity mMainActivity;

    private View mRootView;

    /**
     * Count texts filled by updateView. They are assigned only in onCreateView and stay null
     * before it runs.
     */
    private TextView mMyPlaylistCount;
    private TextView mBeethoven9Count;
    private TextView mOnSomethingCount;
    private TextView mPurplishCount;
    private TextView mTaxmanCount;
    private TextView mColoradoMattersCount;
    private TextView mInsideTrackCount;
    private TextView mCentennialSoundsCount;
    private TextView mGreatComposersCount;
    private TextView mOpenAirSessionsCount;

    /**
     * The arguments Bundle is empty; this screen takes no parameters.
     */
    public static PodcastsFragment newInstance()
    {
        PodcastsFragment fragment = new PodcastsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public PodcastsFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.podcasts, container, false);

        // Each podcast repeats one pattern: a bold title, a button with the shared listener and
        // its key as tag, and a bold count text kept in a field. The listener casts the tag to
        // String, so every button wired to it must carry a String tag.
        TextView onTextView = mRootView.findViewById(R.id.on_something_text);
        onTextView.setTypeface(FontFactory.getProximaNovaBold());

        // The local button is reused for each later button; only the tag and listener are set on
        // it, and neither needs the reference afterwards.
        RelativeLayout button = mRootView.findViewById(R.id.on_something_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(ON_SOMETHING_EPISODES_KEY);

        mOnSomethingCount = mRootView.findViewById(R.id.on_something_count_text);
        mOnSomethingCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView purplishText = mRootView.findViewById(R.id.purplish_text);
        purplishText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.purplish_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(PURPLISH_EPISODES_KEY);

        mPurplishCount = mRootView.findViewById(R.id.purplish_count_text);
        mPurplishCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView taxmanText = mRootView.findViewById(R.id.the_taxman_text);
        taxmanText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.the_taxman_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(THE_TAXMAN_EPISODES_KEY);

        mTaxmanCount = mRootView.findViewById(R.id.the_taxman_count_text);
        mTaxmanCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView coloradoMattersText = mRootView.findViewById(R.id.colorado_matters_text);
        coloradoMattersText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.colorado_matters_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(COLORADO_MATTERS_EPISODES_KEY);

        mColoradoMattersCount = mRootView.findViewById(R.id.colorado_matters_count_text);
        mColoradoMattersCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView insideTrackText = mRootView.findViewById(R.id.inside_track_text);
        insideTrackText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.inside_track_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(INSIDE_TRACK_EPISODES_KEY);

        mInsideTrackCount = mRootView.findViewById(R.id.inside_track_count_text);
        mInsideTrackCount.setTypeface(FontFactory.getProximaNovaBold());

        // The order of the buttons here has no effect on layout, which comes from
        // R.layout.podcasts.
        TextView beethovenText = mRootView.findViewById(R.id.beethoven_9_text);
        beethovenText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.beethoven_9_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(BEETHOVEN_9_EPISODES_KEY);

        mBeethoven9Count = mRootView.findViewById(R.id.beethoven_9_count_text);
        mBeethoven9Count.setTypeface(FontFactory.getProximaNovaBold());

        TextView centennialSoundsText = mRootView.findViewById(R.id.centennial_sounds_text);
        centennialSoundsText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.centennial_sounds_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(CENTENNIAL_SOUNDS_EPISODES_KEY);

        mCentennialSoundsCount = mRootView.findViewById(R.id.centennial_sounds_count_text);
        mCentennialSoundsCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView greatComposersText = mRootView.findViewById(R.id.great_composers_text);
        greatComposersText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.great_composers_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(GREAT_COMPOSERS_EPISODES_KEY);

        mGreatComposersCount = mRootView.findViewById(R.id.great_composers_count_text);
        mGreatComposersCount.setTypeface(FontFactory.getProximaNovaBold());

        TextView openAirSessionsText = mRootView.findViewById(R.id.open_air_sessions_text);
        openAirSessionsText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.open_air_sessions_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(OPEN_AIR_SESSIONS_EPISODES_KEY);

        mOpenAirSessionsCount = mRootView.findViewById(R.id.open_air_sessions_count_text);
        mOpenAirSessionsCount.setTypeface(FontFactory.getProximaNovaBold());

        // The playlist button uses the same listener, and its key makes PodcastFragment show the
        // playlist layout instead of a podcast.
        TextView myPlaylistText = mRootView.findViewById(R.id.my_playlist_text);
        myPlaylistText.setTypeface(FontFactory.getProximaNovaBold());

        button = mRootView.findViewById(R.id.my_playlist_button);
        button.setOnClickListener(PodcastClicked);
        button.setTag(MY_PLAYLIST_EPISODES_KEY);

        mMyPlaylistCount = mRootView.findViewById(R.id.my_playlist_count_text);
        mMyPlaylistCount.setTypeface(FontFactory.getProximaNovaBold());

        // If onAttach already ran, the counts are filled now; otherwise onAttach fills them once
        // it has the activity and sees the view exists.
        if(mMainActivity != null)
        {
            updateView();
        }

        return mRootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof MainActivity)
        {
            mMainActivity = (MainActivity) context;
        }

        // mRootView is set only by onCreateView. So this refresh runs only when this instance
        // already built a view before attaching, and otherwise onCreateView does it.
        if(mRootView != null)
        {
            updateView();
        }
    }

    /**
     * One listener serves every button and reads the podcast key from the tapped view's tag, so
     * adding a podcast needs only a new button with the right tag.
     */
    private View.OnClickListener PodcastClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String podcastKey = (String) view.getTag();

            mMainActivity.pushFragment(PodcastFragment.newInstance(podcastKey), PodcastFragment.TAG, "", true);
        }
    };

    public void updateView()
    {
        // Every count field is assigned together in onCreateView, so checking one of them is
        // enough to know the view has been built; without the guard the setText calls below would
        // hit null fields.
        if(mColoradoMattersCount == null)
        {
            return;
        }

        Gson gson = new Gson();

        // One temporary is reassigned for every key, and each result is copied into its own named
        // local before the next read overwrites it.
        PodcastEpisodeList podcastEpisodeList = null;

        // A key with no stored value defaults to "", which Gson parses to null; the counting loops
        // below treat that as zero episodes.
        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(ON_SOMETHING_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList onSomethingList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(PURPLISH_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList purplishList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(THE_TAXMAN_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList taxmanList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(COLORADO_MATTERS_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList coloradoMattersList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(INSIDE_TRACK_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList insideTrackList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(CENTENNIAL_SOUNDS_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList centennialSoundsList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(BEETHOVEN_9_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList beethoven9List = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(OPEN_AIR_SESSIONS_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList openAirSessionsList = podcastEpisodeList;

        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(GREAT_COMPOSERS_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList greatComposersList = podcastEpisodeList;

        // The playlist entry is read the same way as the podcast entries and counted by the same
        // rule below.
        podcastEpisodeList = gson.fromJson(PrefHelper.getSharedPreferences(mMainActivity).getString(MY_PLAYLIST_EPISODES_KEY, ""), PodcastEpisodeList.class);
        PodcastEpisodeList myPlaylistList = podcastEpisodeList;

        // A single counter is reused for every podcast and reset to 0 before each one. For
        // example, a cached list of 5 episodes with 2 played shows "3", and a podcast that was
        // never cached shows "0".
        int unplayedEpisodeCount = 0;

        // Both the list and its episodes are checked for null, because either one can be absent
        // after deserialization.
        if(onSomethingList != null && onSomethingList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : onSomethingList.getEpisodes())
            {
                if(!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        // Integer.toString is needed because the int overload of TextView.setText treats its
        // argument as a string resource id, not as text.
        mOnSomethingCount.setText(Integer.toString(unplayedEpisodeCount));

        // Without this reset, each count would include the previous podcast's unplayed episodes.
        unplayedEpisodeCount = 0;

        if(purplishList != null && purplishList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : purplishList.getEpisodes())
            {
                if(!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mPurplishCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(taxmanList != null && taxmanList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : taxmanList.getEpisodes())
            {
                if(!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mTaxmanCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(coloradoMattersList != null && coloradoMattersList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : coloradoMattersList.getEpisodes())
            {
                if(!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mColoradoMattersCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(insideTrackList != null && insideTrackList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : insideTrackList.getEpisodes())
            {
                if(!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mInsideTrackCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(centennialSoundsList != null && centennialSoundsList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : centennialSoundsList.getEpisodes())
            {
                if (!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mCentennialSoundsCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(beethoven9List != null && beethoven9List.getEpisodes() != null)
        {
            for (PodcastEpisode episode : beethoven9List.getEpisodes())
            {
                if (!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mBeethoven9Count.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(greatComposersList != null && greatComposersList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : greatComposersList.getEpisodes())
            {
                if (!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mGreatComposersCount.setText(Integer.toString(unplayedEpisodeCount));

        // Same reset, before the next podcast is counted.
        unplayedEpisodeCount = 0;

        if(openAirSessionsList != null && openAirSessionsList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : openAirSessionsList.getEpisodes())
            {
                if (!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        mOpenAirSessionsCount.setText(Integer.toString(unplayedEpisodeCount));

        // Reset before the playlist, whose count uses the same played flag, so an episode played
        // from any screen drops out of it once its stored flag is saved.
        unplayedEpisodeCount = 0;

        if(myPlaylistList != null && myPlaylistList.getEpisodes() != null)
        {
            for (PodcastEpisode episode : myPlaylistList.getEpisodes())
            {
                if (!episode.hasBeenPlayed())
                {
                    unplayedEpisodeCount++;
                }
            }
        }

        // The playlist count is written last. A count updates only when updateView runs again, not
        // when the stored lists change.
        mMyPlaylistCount.setText(Integer.toString(unplayedEpisodeCount));
    }
}
