/*
 * Callbacks from RssReader and StreamDataReader fill two maps keyed by source URL, and the
 * fragments in R.id.container read them back through the getters, so each getter returns null
 * until its first successful read. Content changes go through pushFragment, which also sets the
 * toolbar's right button. Playback is controlled by start requests to PlayerService, while the
 * service's broadcasts drive the player view. The receiver, the on-air refresh and the sleep-timer
 * tick run only between onResume and onPause, on the main-thread handler.
 */
package com.prisaren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.prisaren.Fragments.AllStoriesFragment;
import com.prisaren.Fragments.MusicFragment;
import com.prisaren.Fragments.NavigationDrawerFragment;
import com.prisaren.Fragments.NewsFragment;
import com.prisaren.Fragments.PlaylistSearchFragment;
import com.prisaren.Fragments.PodcastFragment;
import com.prisaren.Fragments.PodcastsFragment;
import com.prisaren.Fragments.PreferencesFragment;
import com.prisaren.Fragments.StreamPlaylistFragment;
import com.prisaren.Fragments.WebViewFragment;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.Models.RssFeed;
import com.prisaren.Models.StreamData;
import com.prisaren.Receivers.AlarmReceiver;
import com.prisaren.Services.PlayerService;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.RssReader;
import com.prisaren.Utils.StreamDataReader;
import com.prisaren.Utils.Utils;
import com.prisaren.Views.CPRToolbar;
import com.prisaren.Views.LockableDrawerLayout;
import com.prisaren.Views.PlayerDrawer;

import java.util.HashMap;
import java.util.Map;

/**
 * Host of this generation: the drawer of sections, the content fragments, the player at the foot
 * and the feeds and on-air data they all read. Feeds are loaded on start, on-air data every
 * 30 seconds while in front; each arrival refreshes the fragment that shows it. A FragmentActivity,
 * not an AppCompatActivity: the app's resources carry androidx appcompat's decor layouts, which the
 * support library's AppCompatActivity cannot inflate.
 */
public class MainActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        RssReader.RssCallback, StreamDataReader.StreamDataCallback {

    private static final int WON_REFRESH_MS = 30 * 1000;
    /**
     * Opened in an outside app by drawer position 8.
     */
    private static final String CPR_URL = "https://www.radio.example";
    /**
     * Opened in an outside app by any drawer position without its own case.
     */
    private static final String DONATE_URL = "https://www.radio.example/donate";
    /**
     * Each row pairs the key its episode list is stored under with its feed's address;
     * fetchPodcasts reads index 0 and index 1.
     */
    private static final String[][] PODCAST_FEEDS = {
            {PodcastsFragment.BEETHOVEN_9_EPISODES_KEY, "https://www.cpr.org/rss/beethoven.podcast.rss"},
            {PodcastsFragment.CENTENNIAL_SOUNDS_EPISODES_KEY, "https://www.cpr.org/rss/centennial-sounds.podcast.rss"},
            {PodcastsFragment.ON_SOMETHING_EPISODES_KEY, "https://feeds.feedburner.com/onsomethingpodcast"},
            {PodcastsFragment.PURPLISH_EPISODES_KEY, "https://www.cpr.org/rss/purplish.podcast.rss"},
            {PodcastsFragment.THE_TAXMAN_EPISODES_KEY, "https://www.cpr.org/rss/the-taxman.podcast.rss"},
            {PodcastsFragment.COLORADO_MATTERS_EPISODES_KEY, "https://www.cpr.org/rss/colorado_matters.podcast.rss"},
            {PodcastsFragment.GREAT_COMPOSERS_EPISODES_KEY, "https://www.cpr.org/rss/the-great-composers.podcast.rss"},
            {PodcastsFragment.INSIDE_TRACK_EPISODES_KEY, "https://www.cpr.org/rss/inside-track.podcast.rss"},
            {PodcastsFragment.OPEN_AIR_SESSIONS_EPISODES_KEY, "https://www.cpr.org/rss/openair-sessions.podcast.rss"}};

    /**
     * The latest feed per source URL; a failed read never replaces or removes an entry.
     */
    private final Map<String, RssFeed> mFeeds = new HashMap<String, RssFeed>();
    /**
     * The latest on-air data per source URL, replaced by every refresh that succeeds.
     */
    private final Map<String, StreamData> mWhatsOnNow = new HashMap<String, StreamData>();
    /**
     * Created on the main thread, so every runnable posted here runs on it and may touch views.
     */
    private final Handler mHandler = new Handler();
    private CPRToolbar mToolbar;
    private PlayerDrawer mPlayerDrawer;
    private NavigationDrawerFragment mNavigationDrawer;

    /**
     * Reposts itself after each round, so one post starts an endless loop that only
     * removeCallbacks in onPause stops.
     */
    private final Runnable mWonRefresh = new Runnable() {
        @Override
        public void run() {
            // Three reads per round, each answered through streamDataRetrieved.
            StreamDataReader.read(StreamDataReader.WON_NEWS_URL, MainActivity.this);
            StreamDataReader.read(StreamDataReader.WON_CL_URL, MainActivity.this);
            StreamDataReader.read(StreamDataReader.WON_CO_URL, MainActivity.this);
            mHandler.postDelayed(this, WON_REFRESH_MS);
        }
    };

    /**
     * Counts down the sleep timer on the player view and its handle once a second.
     */
    private final Runnable mSleepTimerTick = new Runnable() {
        @Override
        public void run() {
            SharedPreferences prefs = PrefHelper.getSharedPreferences(MainActivity.this);
            int setting = prefs.getInt("SLEEP_TIMER_SETTING", 0);
            // The setting is a duration added to the start time: a setting of 900000 started
            // 600000 ms ago leaves 300000. A setting of 0 means off and shows 0.
            long remaining = setting == 0 ? 0 : prefs.getLong("SLEEP_TIMER_START_TIME", 0) + setting - System.currentTimeMillis();
            mPlayerDrawer.getPlayerView().updateSleepTimer(remaining);
            mPlayerDrawer.getHandle().updateSleepTimer(remaining);
            // Stops rescheduling once the time is up; the last tick shows zero or a negative
            // value.
            if (remaining > 0) mHandler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State and progress broadcasts from PlayerService go straight to the player view.
            if (PlayerService.PLAYER_STATE_BROADCAST.equals(intent.getAction())) {
                mPlayerDrawer.getPlayerView().setState(intent.getStringExtra(PlayerService.PLAYER_STATE_KEY));
            } else if (PlayerService.PLAYER_PROGRESS_BROADCAST.equals(intent.getAction())) {
                // Missing extras read as 0 for both duration and position.
                mPlayerDrawer.getPlayerView().setProgress(intent.getIntExtra(PlayerService.PLAYER_DURATION_KEY, 0),
                        intent.getIntExtra(PlayerService.PLAYER_POSITION_KEY, 0));
            } else {
                // The only other registered action is ALARM_FIRED_BROADCAST.
                updateAlarmText();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.prisaren_activity_main);
        Utils.createNotificationChannel(this);

        mToolbar = findViewById(R.id.toolbar);
        mPlayerDrawer = findViewById(R.id.player_drawer);
        mNavigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawer.setUp(R.id.navigation_drawer, (LockableDrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Landscape is allowed only when the integer resource equals 1, so the value can vary by
        // resource configuration.
        mNavigationDrawer.setLandscape(getResources().getInteger(R.integer.allow_landscape) == 1);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Shows the back button exactly while the back stack has entries.
                mNavigationDrawer.setBackButton(getSupportFragmentManager().getBackStackEntryCount() > 0);
            }
        });

        // Nine feeds are requested on every create, including after a rotation; each answer
        // arrives in feedRetrieved.
        for (String url : new String[]{RssReader.ALL_NEWS_URL, RssReader.ALL_CLASSICAL_URL, RssReader.ALL_OPENAIR_URL,
                RssReader.FEATURED_NEWS_URL, RssReader.FEATURED_CLASSICAL_URL, RssReader.FEATURED_OPENAIR_URL,
                RssReader.FEATURED_STORY_HOME_URL, RssReader.TOP_STORIES_HOME_URL, RssReader.EDITORS_PICKS_URL}) {
            RssReader.read(url, this);
        }
        fetchPodcasts();
        // Runs only on a fresh launch, not on recreation, and only when play-on-launch is on and a
        // current stream is saved.
        if (savedInstanceState == null && Utils.shouldPlayOnLaunch(this) && !Utils.getCurrentStream(this).isEmpty()) {
            playStream();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PlayerService.PLAYER_STATE_BROADCAST);
        filter.addAction(PlayerService.PLAYER_PROGRESS_BROADCAST);
        filter.addAction(AlarmReceiver.ALARM_FIRED_BROADCAST);
        // Registered before the query broadcast goes out, so a state broadcast sent in reply is
        // not missed.
        registerReceiver(mPlayerReceiver, filter);
        sendBroadcast(new Intent(PlayerService.SERVICE_QUERY_BROADCAST));
        // Both loops start at once and then reschedule themselves.
        mHandler.post(mWonRefresh);
        mHandler.post(mSleepTimerTick);
        // The alarm text is refreshed on every resume as well as on ALARM_FIRED_BROADCAST.
        updateAlarmText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mPlayerReceiver);
        // Removing both runnables ends their loops, so nothing polls or ticks while the activity
        // is in the background.
        mHandler.removeCallbacks(mWonRefresh);
        mHandler.removeCallbacks(mSleepTimerTick);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Positions 0 and 1 both open News, and every section replaces the content with an empty
        // back stack.
        switch (position) {
            case 0:
            case 1:
                pushFragment(new NewsFragment(), NewsFragment.TAG, "News", false);
                break;
            case 2:
                // The string is both the music stream the fragment shows and the toolbar title.
                pushFragment(MusicFragment.newInstance("Classical"), MusicFragment.TAG, "Classical", false);
                break;
            case 3:
                pushFragment(MusicFragment.newInstance("Indie 102.3"), MusicFragment.TAG, "Indie 102.3", false);
                break;
            case 4:
                pushFragment(PodcastsFragment.newInstance(), PodcastsFragment.TAG, "Podcasts", false);
                break;
            case 5:
                pushFragment(StreamPlaylistFragment.newInstance("Classical"), StreamPlaylistFragment.TAG, "Classical", false);
                break;
            case 6:
                pushFragment(StreamPlaylistFragment.newInstance("Indie 102.3"), StreamPlaylistFragment.TAG, "Indie 102.3", false);
                break;
            case 7:
                pushFragment(WebViewFragment.newInstance(WebViewFragment.STATION_MAP_URL, "Where To Listen", false, "News"),
                        WebViewFragment.TAG, "Where To Listen", false);
                break;
            case 8:
                // Leaves the app: the website opens in whatever app handles the Uri.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CPR_URL)));
                break;
            case 9:
                pushFragment(PreferencesFragment.newInstance(), PreferencesFragment.TAG, "Preferences", false);
                break;
            default:
                // Any position without its own case opens the donation page outside the app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DONATE_URL)));
                break;
        }
    }

    /**
     * Shows the fragment in the content area under the tag, titled with the stream. A fragment not
     * added to the back stack starts a new section, so the stack is cleared first.
     */
    public void pushFragment(final Fragment fragment, String tag, String stream, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!addToBackStack) {
            // The pops are queued first, so they run before the replace committed below.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // replace removes whatever sits in R.id.container, and the tag lets findFragmentByTag find
        // the new fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();

        mToolbar.setTitleText(stream);
        // The right button is chosen by fragment type: share for a web view, search for the
        // playlist search form, and none otherwise.
        if (fragment instanceof WebViewFragment) {
            mToolbar.showRightButton("SHARE", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WebViewFragment) fragment).share();
                }
            });
        } else if (fragment instanceof PlaylistSearchFragment) {
            mToolbar.showRightButton("SEARCH", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPlaylist((PlaylistSearchFragment) fragment);
                }
            });
        } else {
            mToolbar.hideRightButton();
        }
    }

    /**
     * The search form's SEARCH: when its terms hold, saves them and goes back to the playlist it
     * came from, which runs the search.
     */
    private void searchPlaylist(PlaylistSearchFragment form) {
        // When saveSearchTerms returns false, the form stays on screen.
        if (form.saveSearchTerms()) {
            // Runs immediately, so findFragmentById below already sees the restored playlist.
            getSupportFragmentManager().popBackStackImmediate();
            // Popping back does not pass through pushFragment, so the form's SEARCH button has to
            // be removed here.
            mToolbar.hideRightButton();
            Fragment playlist = getSupportFragmentManager().findFragmentById(R.id.container);
            if (playlist instanceof StreamPlaylistFragment) {
                ((StreamPlaylistFragment) playlist).search();
            }
        }
    }

    public void closeDrawerThenLoadFragment(Fragment fragment) {
        mPlayerDrawer.closeDrawer();
        // Adds a back stack entry with an empty title, so Back returns to the screen beneath; the
        // tag is a fixed prefix plus the class's simple name.
        pushFragment(fragment, "CPR " + fragment.getClass().getSimpleName(), "", true);
    }

    public CPRToolbar getToolbar() {
        return mToolbar;
    }

    public PlayerDrawer getPlayerDrawer() {
        return mPlayerDrawer;
    }

    /**
     * Starts the player service on the current stream (Utils.getCurrentStream) and shows the mp3
     * layout for anything that is not a live stream.
     */
    public void playStream() {
        startService(new Intent(this, PlayerService.class));
        mPlayerDrawer.getPlayerView().setLayout(!Utils.isPlayingStream(this));
    }

    /**
     * As playStream; autoPlay lets the service go on to the next episode of the playlist.
     */
    public void playStream(boolean autoPlay) {
        // Saved before the start, so the setting is already in preferences when the service
        // handles the request.
        PrefHelper.savePref(this, PlayerService.AUTOPLAY_EXTRA, autoPlay);
        playStream();
    }

    public void seekStream(int positionMs) {
        Intent intent = new Intent(this, PlayerService.class);
        // A start request to a running service reaches its onStartCommand again, carrying the
        // target position in milliseconds.
        intent.putExtra(PlayerService.SEEK_PLAYER_EXTRA, positionMs);
        startService(intent);
    }

    /**
     * The HLS or MP3 preference changed: a live stream that is playing restarts with the other URL.
     */
    public void switchStreamTypes() {
        // Only a live stream in the PLAY_STARTED state restarts; paused playback and anything that
        // is not a live stream are left alone.
        if (Utils.isPlayingStream(this) && PlayerService.PLAY_STARTED.equals(mPlayerDrawer.getPlayerView().getState())) {
            playStream();
        }
    }

    /**
     * The sleep timer setting changed: counts it down on the player, and hands it to the service
     * when something plays.
     */
    public void startSleepTimer() {
        // Removing first keeps a single tick loop, however often the setting changes.
        mHandler.removeCallbacks(mSleepTimerTick);
        mHandler.post(mSleepTimerTick);
        if (PlayerService.PLAY_STARTED.equals(mPlayerDrawer.getPlayerView().getState())) {
            startService(new Intent(this, PlayerService.class));
        }
    }

    public void updateAlarmText() {
        // The alarm is shown on both the full player view and the drawer handle.
        mPlayerDrawer.getPlayerView().updateAlarmText();
        mPlayerDrawer.getHandle().updateAlarmText();
    }

    /**
     * Fetches every podcast feed and stores its episode list, then refreshes the podcast screens.
     */
    public void fetchPodcasts() {
        for (final String[] podcast : PODCAST_FEEDS) {
            // Each feed gets its own callback, which captures its row.
            RssReader.read(podcast[1], new RssReader.RssCallback() {
                @Override
                public void feedRetrieved(RssFeed feed, String urlString, Exception exception) {
                    // The episode list is built under the row's key.
                    PodcastEpisodeList episodes = Utils.createEpisodeList(MainActivity.this, podcast[0], feed);
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    // An open podcast screen is refreshed only with a non-empty list, while the
                    // podcast overview updates on every answer.
                    if (fragment instanceof PodcastFragment && episodes.getEpisodes().size() > 0) {
                        ((PodcastFragment) fragment).refresh(podcast[0], episodes.getEpisodes());
                    } else if (fragment instanceof PodcastsFragment) {
                        ((PodcastsFragment) fragment).updateView();
                    }
                }
            });
        }
    }

    @Override
    public void feedRetrieved(RssFeed feed, String urlString, Exception exception) {
        // A failed read is ignored, so an earlier feed for this URL stays in place.
        if (feed == null) {
            return;
        }
        mFeeds.put(urlString, feed);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only the fragment now in the container is told, and AllStoriesFragment also gets the URL
        // that just arrived.
        if (fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).updateNewsFeed();
        } else if (fragment instanceof MusicFragment) {
            ((MusicFragment) fragment).updateNewsFeed();
        } else if (fragment instanceof AllStoriesFragment) {
            ((AllStoriesFragment) fragment).updateNewsFeed(urlString);
        }
    }

    @Override
    public void streamDataRetrieved(StreamData streamData, String urlString, Exception exception) {
        // A failed on-air read is dropped, and the previous data for the URL remains.
        if (streamData == null) {
            return;
        }
        mWhatsOnNow.put(urlString, streamData);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof NewsFragment) {
            ((NewsFragment) fragment).updateWON();
        } else if (fragment instanceof MusicFragment) {
            ((MusicFragment) fragment).updateWON();
        }
        // The handle's metadata refreshes on every arrival, whatever section is shown.
        mPlayerDrawer.getHandle().updateMetadata();
    }

    public StreamData getWONNews() {
        return mWhatsOnNow.get(StreamDataReader.WON_NEWS_URL);
    }

    /**
     * Maps a stream name to its on-air source; an unknown name gives null.
     */
    public StreamData getWhatsOnNow(String stream) {
        if ("Classical".equals(stream)) {
            return mWhatsOnNow.get(StreamDataReader.WON_CL_URL);
        } else if ("Indie 102.3".equals(stream)) {
            return mWhatsOnNow.get(StreamDataReader.WON_CO_URL);
        }
        return "News".equals(stream) ? getWONNews() : null;
    }

    public RssFeed getAllNewsFeed() {
        return mFeeds.get(RssReader.ALL_NEWS_URL);
    }

    public RssFeed getAllClassicalFeed() {
        return mFeeds.get(RssReader.ALL_CLASSICAL_URL);
    }

    public RssFeed getAllOpenAirFeed() {
        return mFeeds.get(RssReader.ALL_OPENAIR_URL);
    }

    public RssFeed getEditorsPicksFeed() {
        return mFeeds.get(RssReader.EDITORS_PICKS_URL);
    }

    public RssFeed getFeaturedNewsFeed() {
        return mFeeds.get(RssReader.FEATURED_NEWS_URL);
    }

    public RssFeed getFeaturedClassicalFeed() {
        return mFeeds.get(RssReader.FEATURED_CLASSICAL_URL);
    }

    public RssFeed getFeaturedOpenAirFeed() {
        return mFeeds.get(RssReader.FEATURED_OPENAIR_URL);
    }

    public RssFeed getFeaturedStoryHomeFeed() {
        return mFeeds.get(RssReader.FEATURED_STORY_HOME_URL);
    }

    public RssFeed getTopStoriesHomeFeed() {
        return mFeeds.get(RssReader.TOP_STORIES_HOME_URL);
    }
}
