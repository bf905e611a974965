/*
 * Runs audio playback for the app's live stations, hourly newscasts and a user-chosen MP3 as a
 * foreground Android service built on ExoPlayer. Commands arrive as start intents carrying one of
 * the *_EXTRA flags; onStartCommand maps the saved stream name to a URL through getPlayURL and
 * hands it to setUrl, which prepares a progressive or HLS source. ExoPlayer callbacks then drive
 * an internal numeric state, and setCurrentState publishes a string state by broadcast and to the
 * lock-screen remote control client. Handlers post a once-a-second progress broadcast and a
 * sleep-timer check, while phone calls, headset unplugging and playback errors pause, stop or
 * retry the player.
 */
package com.prisaren.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.prisaren.MainActivity;
import com.prisaren.Models.PodcastEpisode;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.R;
import com.prisaren.Receivers.RemoteControlBroadcastReceiver;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.gson.Gson;

/**
 * Registers itself as its own ExoPlayer listener in onCreate, so the callback methods below run on
 * the player's events and feed mMediaPlayerState.
 */
public class PlayerService extends Service implements Player.EventListener {

    /**
     * Action of the broadcast sent each second while playing; its extras carry duration and
     * position in milliseconds, narrowed to int.
     */
    public static final String PLAYER_PROGRESS_BROADCAST = "com.prisaren.playerprogressbroadcast";
    public static final String PLAYER_DURATION_KEY = "PLAYER_DURATION_KEY";
    public static final String PLAYER_POSITION_KEY = "PLAYER_POSITION_KEY";
    /**
     * Action of the state broadcast; its PLAYER_STATE_KEY extra holds one of PLAY_STARTED,
     * PLAY_STOPPED, PLAY_PAUSED, PLAY_COMPLETED or BUFFERING.
     */
    public static final String PLAYER_STATE_BROADCAST = "com.prisaren.playerstatebroadcast";
    public static final String PLAYER_STATE_KEY = "PLAYER_STATE_KEY";

    /**
     * Start-intent extras are checked in a fixed order in onStartCommand: stop, toggle, pause,
     * seek; an intent carrying none of them starts the current stream.
     */
    public static final String TOGGLE_PLAYER_EXTRA = "TOGGLE_PLAYER_EXTRA";
    /**
     * Reread from preferences on every start command; when true, completing a custom MP3 advances
     * to the next playlist episode.
     */
    private boolean mAutoPlay;
    public static final String PAUSE_PLAYER_EXTRA = "PAUSE_PLAYER_EXTRA";
    public static final String STOP_PLAYER_EXTRA = "STOP_PLAYER_EXTRA";
    public static final String SEEK_PLAYER_EXTRA = "SEEK_PLAYER_EXTRA";
    /**
     * Preference key under which sendProgressBroadcast stores the last position of the two
     * hourly-news streams and the custom MP3.
     */
    public static final String MP3_POSITION_KEY = "MP3_POSITION_KEY";
    public static final String AUTOPLAY_EXTRA = "AUTOPLAY_EXTRA";

    /**
     * These state strings are also used as intent actions for the notification buttons, which
     * keeps those PendingIntents distinct.
     */
    public static final String PLAY_STARTED = "PLAY_STARTED";
    public static final String PLAY_STOPPED = "PLAY_STOPPED";
    public static final String PLAY_PAUSED = "PLAY_PAUSED";
    public static final String PLAY_COMPLETED = "PLAY_COMPLETED";
    public static final String BUFFERING = "BUFFERING";
    private static final int NOTIFICATION_ID = 49165;
    /**
     * Internal player states set from ExoPlayer callbacks and by play and pause; isPlaying and
     * setUrl read them, and they are kept apart from the string state that is broadcast.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_ENDED = 5;
    private static final String TAG = "CPR Player";
    private static final String CPR_HOURLY_URL = "http://newscast.station.example/NewsCast.MP3";
    private static final String NPR_HOURLY_URL = "http://pd.npr.org/anon.npr-mp3/npr/news/newscast.mp3";

    public static final String NOTIFICATION_LINE1_KEY = "NOTIFICATION_LINE1_KEY";
    public static final String NOTIFICATION_LINE2_KEY = "NOTIFICATION_LINE2_KEY";
    public static final String NOTIFICATION_LINE3_KEY = "NOTIFICATION_LINE3_KEY";
    public static final String SERVICE_QUERY_BROADCAST = "com.prisaren.servicequery";
    public static final String SERVICE_UPDATE_NOTIFICATION_BROADCAST = "com.prisaren.updatenotification";

    /**
     * Together these allow 1501 retries at 700 ms each, about 1050 seconds or 17.5 minutes of
     * continuous failure, before the service gives up; playMedia resets the count.
     */
    private static final int ERROR_RETRY_DELAY_MS = 700;
    private static final int MAX_ERROR_RETRIES = 300 * 5;


    /**
     * Each live station has a low-bitrate stream and an HLS playlist; getPlayURL picks one by the
     * HLS preference.
     */
    private static final String CLASSICAL_URL_MP3 = "http://stream2.station.example/live2_lo";
    private static final String NEWS_URL_MP3 = "http://stream2.station.example/live1_lo";
    private static final String OPENAIR_URL_MP3 = "http://stream2.station.example/live3_lo";

    private static final String CLASSICAL_URL_HLS = "http://stream1.station.example:1935/HLS/ngrp:Classical_all/playlist.m3u8";
    private static final String NEWS_URL_HLS = "http://stream1.station.example:1935/HLS/ngrp:News_all/playlist.m3u8";
    private static final String OPENAIR_URL_HLS = "http://stream1.station.example:1935/HLS/ngrp:OpenAir_all/playlist.m3u8";

    private SimpleExoPlayer mExoPlayer;
    private ComponentName mRemoteComponentName;
    private RemoteControlClient mRemoteControlClient;
    /**
     * Set only when a call arrives while the player was meant to play, so that the call ending
     * resumes just that case.
     */
    private boolean mIsPausedInCall = false;
    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;
    private String mCurrentState;
    private int mMediaPlayerState;
    /**
     * Last headset decision: 0 means unplugged and stops playback, 1 means no action; it keeps its
     * value between broadcasts.
     */
    private int mHeadsetSwitch = 1;
    /**
     * Millisecond offset applied once by playMedia after the stream becomes ready, then cleared.
     */
    private int mSeekToAfterInit;
    /**
     * Absolute wall-clock time in milliseconds at which SleepTimerRunnable stops the service.
     */
    private long mTimerStopTime;
    private int mRetryCount;
    private Handler mSleepTimer = new Handler();
    private Handler mProgressHandler = new Handler();
    /**
     * Notification and remote-control text, replaced only through
     * ServiceUpdateNotificationBroadcastReceiver.
     */
    private String mNotificationLine1Text = "Community Station";
    private String mNotificationLine2Text = "Now Playing";
    private String mNotificationLine3Text = "";
    /**
     * URL last passed to setUrl; reused by error retries and checked for the m3u8 suffix on
     * completion.
     */
    private String mCurrentUrl;
    private Handler mHandler;

    Runnable ProgressRunnable = new Runnable() {
        @Override
        public void run() {

            sendProgressBroadcast();
            // Reschedules itself every second; playMedia removes any pending copy before posting
            // so only one chain runs, and pause, stop and onDestroy remove it.
            mProgressHandler.postDelayed(this, 1000);
        }
    };

    Runnable SleepTimerRunnable = new Runnable() {
        @Override
        public void run() {

            // Compares against the absolute stop time on each one-second tick, so the timer ends
            // on schedule however long ago it was set.
            if (System.currentTimeMillis() > mTimerStopTime) {
                stopPlayerAndQuitService();
            } else {
                mSleepTimer.postDelayed(this, 1000);
            }
        }
    };

    private BroadcastReceiver ServiceUpdateNotificationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String line1Text = intent.getStringExtra(NOTIFICATION_LINE1_KEY);
            String line2Text = intent.getStringExtra(NOTIFICATION_LINE2_KEY);
            String line3Text = intent.getStringExtra(NOTIFICATION_LINE3_KEY);
            // Ignores the update unless all three lines are present and at least one differs from
            // the current text, so repeated identical broadcasts do not rebuild the notification.
            if (line1Text == null || line2Text == null || line3Text == null ||
                    (
                            (mNotificationLine1Text.equals(line1Text)) &&
                                    (mNotificationLine2Text.equals(line2Text)) &&
                                    (mNotificationLine3Text.equals(line3Text))
                    )) {
                return;
            }

            mNotificationLine1Text = line1Text;
            mNotificationLine2Text = line2Text;
            mNotificationLine3Text = line3Text;

            // Both the notification and the remote-control metadata show these lines, so both are
            // refreshed.
            postNotification();
            registerRemoteClient();
        }
    };

    private BroadcastReceiver ServiceQueryBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets another component ask for the current state; the answer arrives as a
            // PLAYER_STATE_BROADCAST.
            sendPlayerBroadcast();
        }
    };

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Don't respond to other intent types.
            if (intent.hasExtra("state")) {
                // Only transitions change the switch: with headsetConnected starting false, an
                // initial unplugged report (state 0) does nothing, plugging in (state 1) sets it
                // to 1, and a later unplug sets it to 0 and stops playback.
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    mHeadsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    mHeadsetSwitch = 1;
                }
            }
            switch (mHeadsetSwitch) {
                case (0):
                    headsetDisconnected();
                    break;
                case (1):
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Component of the media-button receiver, used both for media-button registration and for
        // the remote control client's PendingIntent.
        mRemoteComponentName = new ComponentName(getPackageName(), RemoteControlBroadcastReceiver.class.getName());
        mHandler = new Handler();

        //Exo Player
        // Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        mExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        mExoPlayer.addListener(this);

        // Starts idle and stopped; setUrl refuses to start only while the player is connecting.
        mMediaPlayerState = STATE_IDLE;
        mCurrentState = PLAY_STOPPED;

        // Each receiver registered here is unregistered in onDestroy; with binding refused, these
        // broadcasts and start intents are the service's only inputs.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(ServiceQueryBroadcastReceiver, new IntentFilter(SERVICE_QUERY_BROADCAST));
        registerReceiver(ServiceUpdateNotificationBroadcastReceiver, new IntentFilter(SERVICE_UPDATE_NOTIFICATION_BROADCAST));
        registerWithTelephony();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Read before the command is handled so onCompletion sees the current setting.
        mAutoPlay = PrefHelper.getSharedPreferences(getApplicationContext()).getBoolean(AUTOPLAY_EXTRA, false);

        // Posted before any branch so the service is in the foreground on every start command,
        // even one that then stops it.
        postNotification();

        if (intent != null) {
            if (intent.getBooleanExtra(STOP_PLAYER_EXTRA, false)) {
                stopPlayerAndQuitService();
            } else if (intent.hasExtra(TOGGLE_PLAYER_EXTRA)) {
                String stationName = Utils.getCurrentStream(getApplicationContext());
                // For the live stations a toggle stops the player; other streams
                // toggle between play and pause.
                if ("News".equals(stationName) ||
                        "Classical".equals(stationName) ||
                        "Indie 102.3".equals(stationName)) {
                    stopPlayerAndQuitService();
                } else if (isPlaying())
                    pauseMedia();
                else
                    playMedia();
            } else if (intent.hasExtra(PAUSE_PLAYER_EXTRA)) {
                // Example: pause=true while playing pauses, pause=false while not playing plays,
                // and a request matching the current state, such as pause=true while already
                // paused, stops the service instead.
                if (intent.getBooleanExtra(PAUSE_PLAYER_EXTRA, false) && isPlaying())
                    pauseMedia();
                else if (!intent.getBooleanExtra(PAUSE_PLAYER_EXTRA, true) && !isPlaying())
                    playMedia();
                else stopPlayerAndQuitService();
            } else if (intent.hasExtra(SEEK_PLAYER_EXTRA)) {

                // A missing extra yields -1 and is ignored; ExoPlayer seeks in milliseconds.
                int seekPosition = intent.getIntExtra(SEEK_PLAYER_EXTRA, -1);
                if (seekPosition >= 0) {
                    if (mExoPlayer != null) {
                        try {
                            mExoPlayer.seekTo(seekPosition);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "Error while seeking.", e);
                        }
                    }
                }

            } else {
                mSeekToAfterInit = intent.hasExtra(SEEK_PLAYER_EXTRA) ? intent.getIntExtra(SEEK_PLAYER_EXTRA, 0) : 0;
                // Resolves the saved stream name to a URL; unknown names give null and the custom
                // entry may give an empty string.
                String playURL = getPlayURL(Utils.getCurrentStream(getApplicationContext()));
                if ((playURL != null) && (!playURL.isEmpty())) {
                    // Restarts only when not playing or when the stream changed, so a repeated
                    // start for the playing URL leaves playback uninterrupted.
                    if (!isPlaying() || (!playURL.equals(mCurrentUrl))) {
                        setUrl(playURL);
                    }
                } else {
                    if (isPlaying()) {
                        // Playing something we can't process.  Stop the player
                        stopPlayerAndQuitService();
                        return START_STICKY;
                    }
                }
            }

            // Configure a sleep timer from the saved settings.
            mSleepTimer.removeCallbacks(SleepTimerRunnable);
            // Example: a 1,800,000 ms (30 minute) setting started at time T gives endTime
            // T+1,800,000; if that is still ahead the runnable is posted, otherwise no timer runs.
            // A missing start time defaults to now, so the full duration counts from this command.
            int totalTimerMS = PrefHelper.getSharedPreferences(this).getInt("SLEEP_TIMER_SETTING", 0);
            long now = System.currentTimeMillis();
            long timerStartTime = PrefHelper.getSharedPreferences(this).getLong("SLEEP_TIMER_START_TIME", now);

            if (totalTimerMS > 0) {
                long endTime = timerStartTime + (long) totalTimerMS;
                if (endTime > now) {
                    mTimerStopTime = endTime;
                    mSleepTimer.post(SleepTimerRunnable);
                }
            }
        } else {
            // The system restarts a sticky service with a null intent; that case is treated as a
            // stop.
            stopPlayerAndQuitService();
        }

        return START_STICKY;
    }

    /**
     * Listens for call state for the service's lifetime; onDestroy switches the listener off with
     * LISTEN_NONE.
     */
    private void registerWithTelephony() {

        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mExoPlayer != null) {
                            // Resumes only if the call paused playback that was active.
                            if (mIsPausedInCall) {
                                mIsPausedInCall = false;
                                playMedia();
                            }
                        }
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mExoPlayer != null) {
                            // getPlayWhenReady reports intended playback, covering buffering too,
                            // so a stream still loading when the call arrives also resumes
                            // afterwards.
                            if (mExoPlayer.getPlayWhenReady()) {
                                mIsPausedInCall = true;
                            }
                            // Pauses in every case, which also broadcasts PLAY_PAUSED.
                            pauseMedia();
                        }
                        break;
                }
            }
        };

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private boolean isPlaying() {

        // Uses the service's own state rather than ExoPlayer's, so it is true only after a READY
        // with play-when-ready or after playMedia.
        return (mExoPlayer != null) && (mMediaPlayerState == STATE_PLAYING);
    }

    /**
     * Stops the player, prepares it with the given URL and starts playback. Does nothing while
     * the player is still connecting.
     */
    private void setUrl(String url) {

        if (mExoPlayer == null) {
            return;
        } else if (mMediaPlayerState == STATE_CONNECTING) {
            return;
        }

        // Stops and rewinds the old source first; bringToIdleState changes the state string
        // without sending it, and BUFFERING is sent just below.
        bringToIdleState();

        //Exo Player
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Builds an HTTP data source with a fixed user-agent string; the bandwidth meter is shared
        // by both factories.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(this, bandwidthMeter,
                        new DefaultHttpDataSourceFactory("CPRANDR0ID", bandwidthMeter));

        Uri u = Uri.parse(url);
        if (u != null) {
            mCurrentUrl = url;

            setCurrentState(BUFFERING);
            String s = "Playing from URI " + u;
            Log.d(TAG, s);
            // This is the MediaSource representing the media to be played.
            BaseMediaSource audioSource;
            // Defaults to a progressive source with the audio-only extractor set, replaced by an
            // HLS source when the URL ends in m3u8.
            audioSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory)
                            .setExtractorsFactory(new AudioExtractorsFactory())
                            .createMediaSource(u);

            if (mCurrentUrl.endsWith("m3u8")) {
                audioSource =
                        new HlsMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(u);
            }

            // The two false arguments keep the current position and state; the rewind above
            // already set position 0.
            mExoPlayer.prepare(audioSource, false, false);

            // Sound starts when READY arrives, where onPlayerStateChanged calls playMedia.
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    private String getPlayURL(String stationName) {
        // Returns null for a name it does not know; onStartCommand then stops the service only if
        // something is playing.
        String playUrl = null;
        // The HLS preference applies to the three live stations only; the hourly and custom
        // entries are always plain MP3 URLs.
        boolean doHLS = Utils.playHLSStream(getApplicationContext());
        if ("News".equals(stationName)) {
            playUrl = (doHLS ? NEWS_URL_HLS : NEWS_URL_MP3);
        } else if ("Classical".equals(stationName)) {
            playUrl = (doHLS ? CLASSICAL_URL_HLS : CLASSICAL_URL_MP3);
        } else if ("Indie 102.3".equals(stationName)) {
            playUrl = (doHLS ? OPENAIR_URL_HLS : OPENAIR_URL_MP3);
        } else if ("NPR Hourly News".equals(stationName)) {
            playUrl = NPR_HOURLY_URL;
        } else if ("CPR Hourly News".equals(stationName)) {
            playUrl = CPR_HOURLY_URL;
        } else if ("CUSTOM_MP3".equals(stationName)) {
            playUrl = PrefHelper.getSharedPreferences(getApplicationContext()).getString("CUSTOM_MP3_STREAM_KEY", "");
        }

        return playUrl;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases ExoPlayer and clears the field, so later null checks in handlers and listener
        // callbacks skip player work.
        if (mExoPlayer != null) {
            if (isPlaying()) {
                mExoPlayer.stop();
            }

            mExoPlayer.release();
            mExoPlayer = null;
        }

        if (mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        cancelNotification();

        unregisterReceiver(ServiceUpdateNotificationBroadcastReceiver);
        unregisterReceiver(ServiceQueryBroadcastReceiver);
        unregisterReceiver(headsetReceiver);

        // Broadcasts PLAY_STOPPED; setCurrentState also re-registers the remote client, which the
        // next line then unregisters.
        setCurrentState(PLAY_STOPPED);
        unregisterRemoteClient();

        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Matches playMedia's focus request, which also passed a null listener.
        am.abandonAudioFocus(null);

        // Pending callbacks on both handlers are removed so no tick runs after destruction.
        mSleepTimer.removeCallbacks(SleepTimerRunnable);
        mProgressHandler.removeCallbacks(ProgressRunnable);
    }

    private int translatePlayerStateToRemoteControlClientState(String currentState) {
        // States without a mapping, such as PLAY_COMPLETED, give 0.
        int remoteControlState = 0;

        if (BUFFERING.equals(currentState)) {
            remoteControlState = RemoteControlClient.PLAYSTATE_BUFFERING;
        } else if (PLAY_STARTED.equals(currentState)) {
            remoteControlState = RemoteControlClient.PLAYSTATE_PLAYING;
        } else if (PLAY_STOPPED.equals(currentState)) {
            remoteControlState = RemoteControlClient.PLAYSTATE_STOPPED;
        } else if (PLAY_PAUSED.equals(currentState)) {
            remoteControlState = RemoteControlClient.PLAYSTATE_PAUSED;
        }

        return remoteControlState;
    }

    private void setCurrentState(String currentState) {
        // Every state change is broadcast first and then pushed to the remote control client.
        mCurrentState = currentState;

        sendPlayerBroadcast();

        registerRemoteClient();
    }

    private void sendPlayerBroadcast() {
        Intent playerStateIntent = new Intent(PLAYER_STATE_BROADCAST);
        playerStateIntent.putExtra(PLAYER_STATE_KEY, mCurrentState);
        sendBroadcast(playerStateIntent);
    }

    private void sendProgressBroadcast() {
        if (mExoPlayer != null) {

            // For MP3 streams, the current position is also saved so that playback can
            // continue from the same point later.
            int position = (int) mExoPlayer.getCurrentPosition();
            String stream = Utils.getCurrentStream(getApplicationContext());

            Intent progressStateIntent = new Intent(PLAYER_PROGRESS_BROADCAST);
            // Duration and position are narrowed from long to int milliseconds.
            progressStateIntent.putExtra(PLAYER_DURATION_KEY, (int) mExoPlayer.getDuration());
            progressStateIntent.putExtra(PLAYER_POSITION_KEY, position);

            sendBroadcast(progressStateIntent);

            if ("NPR Hourly News".equals(stream) || "CPR Hourly News".equals(stream) ||
                    "CUSTOM_MP3".equals(stream)) {
                PrefHelper.savePref(getApplicationContext(), MP3_POSITION_KEY, position);
            }
        }
    }

    /**
     * Resets both states; the string changes without a broadcast, so callers send their own.
     */
    private void bringToIdleState() {

        if (mExoPlayer != null) {
            mExoPlayer.stop();
            // Rewinds so the next prepared source begins at 0.
            mExoPlayer.seekTo(0);
            mMediaPlayerState = STATE_IDLE;
        }

        mCurrentState = PLAY_STOPPED;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        String text = "";
        // Maps ExoPlayer's state to the internal one; buffering maps to connecting, which makes
        // setUrl ignore new URLs until the player leaves it.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                text += "Buffering";
                mMediaPlayerState = STATE_CONNECTING;
                break;
            case Player.STATE_ENDED:
                text += "Ended";
                mMediaPlayerState = STATE_ENDED;
                onCompletion();
                break;
            case Player.STATE_IDLE:
                text += "Idle";
                mMediaPlayerState = STATE_IDLE;
                break;
            case Player.STATE_READY:
                text += "Ready";
                // READY with playWhenReady false means paused; with true, playMedia runs on every
                // such READY, resetting the retry count and applying any pending seek.
                mMediaPlayerState = (playWhenReady ? STATE_PLAYING : STATE_PAUSED);
                if (playWhenReady) {
                    playMedia();
                }
                break;
            default:
                text += "Unknown";
                mMediaPlayerState = STATE_IDLE;
                break;
        }

        String stateText = String.format(
                "ExoPlayer state changed: %s, Play When Ready: %s", text, String.valueOf(playWhenReady));
        Log.d(TAG, stateText);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Setting idle first lets the delayed setUrl pass its connecting check.
        mMediaPlayerState = STATE_IDLE;

        // Retry the current URL after a short delay until the retry limit is reached.
        if (mRetryCount > MAX_ERROR_RETRIES) {
            stopPlayerAndQuitService();
        } else {
            mRetryCount++;
            // Retries on the main-thread handler made in onCreate; mCurrentUrl is read when the
            // retry runs, so a URL changed meanwhile is the one retried.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUrl(mCurrentUrl);
                }
            }, ERROR_RETRY_DELAY_MS);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    private void onCompletion() {

        // HLS streams end without advancing a playlist or reporting completion.
        if (mCurrentUrl.endsWith("m3u8")) {
            return;
        }

        String stream = Utils.getCurrentStream(getApplicationContext());

        if (mAutoPlay && "CUSTOM_MP3".equals(stream)) {

            String streamKey = PrefHelper.getSharedPreferences(getApplicationContext()).getString("CUSTOM_MP3_STREAM_KEY", "");
            // The playlist is stored as JSON in preferences; an empty string makes Gson return
            // null, which the next check handles.
            PodcastEpisodeList episodeList = (new Gson()).fromJson(PrefHelper.getSharedPreferences(getApplicationContext()).getString("MY_PLAYLIST_EPISODES_KEY", ""), PodcastEpisodeList.class);

            if (episodeList != null && (episodeList.getEpisodes() != null) && (episodeList.getEpisodes().size() > 0))
                for (int i = 0; i < episodeList.getEpisodes().size(); i++) {

                    PodcastEpisode episode = episodeList.getEpisodes().get(i);

                    // Finds the entry whose listen URL equals the URL saved for the custom stream.
                    if ((episode.getRssItem() != null) && (episode.getRssItem().getListenUrl() != null) && (episode.getRssItem().getListenUrl().equals(streamKey))) {
                        // Example: for playlist [A, B, C] with B playing, C's URL, title and
                        // series are saved, C is marked played and started; when C itself ends no
                        // next entry exists and playback completes.
                        if ((episodeList.getEpisodes().size() > (i + 1))) {

                            PodcastEpisode nextEpisode = episodeList.getEpisodes().get(i + 1);
                            // An unusable next entry skips ahead, continuing the search through
                            // the rest of the list for another matching entry.
                            if (nextEpisode == null || nextEpisode.getRssItem() == null || nextEpisode.getRssItem().getListenUrl() == null || nextEpisode.getRssItem().getListenUrl().isEmpty())
                                continue;

                            PrefHelper.savePref(getApplicationContext(), "CUSTOM_MP3_STREAM_KEY", nextEpisode.getRssItem().getListenUrl());
                            PrefHelper.savePref(getApplicationContext(), "CUSTOM_MP3_TITLE_KEY", Utils.fromHtml(nextEpisode.getRssItem().getTitle()).toString());
                            PrefHelper.savePref(getApplicationContext(), "CUSTOM_MP3_CATEGORY_KEY", nextEpisode.getSeriesTitle());
                            Utils.markPodcastAsPlayed(getApplicationContext(), nextEpisode);
                            postNotification();
                            setUrl(nextEpisode.getRssItem().getListenUrl());
                            return;
                        }
                    }
                }
        }

        // Reached when autoplay is off, the stream is not the custom one, or no playable next
        // episode was found.
        setCurrentState(PLAY_COMPLETED);
        stopPlayerAndQuitService();
    }

    private void playMedia() {

        // Any successful start clears the error retry budget.
        mRetryCount = 0;

        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Requests long-term focus for music with no change listener.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mExoPlayer.setPlayWhenReady(true);

        setCurrentState(PLAY_STARTED);

        // Cleared after use so later READY events do not seek again.
        if (mSeekToAfterInit > 0) {

            mExoPlayer.seekTo(mSeekToAfterInit);
            mSeekToAfterInit = 0;
        }

        // Set after the broadcast so the notification posted below and isPlaying both see the
        // playing state.
        mMediaPlayerState = STATE_PLAYING;
        // Removed before posting so repeated calls keep a single progress chain.
        mProgressHandler.removeCallbacks(ProgressRunnable);
        mProgressHandler.post(ProgressRunnable);
        postNotification();
    }

    public void pauseMedia() {

        // Progress updates stop while paused; playMedia restarts them.
        mProgressHandler.removeCallbacks(ProgressRunnable);
        mExoPlayer.setPlayWhenReady(false);
        setCurrentState(PLAY_PAUSED);
        mMediaPlayerState = STATE_PAUSED;
        postNotification();
    }

    public void stopPlayerAndQuitService() {

        // The stop is broadcast before stopSelf, and onDestroy sends PLAY_STOPPED again.
        setCurrentState(PLAY_STOPPED);

        // Stops the player only when playing by the service's own state; release in onDestroy
        // handles the rest.
        if (isPlaying()) {
            mExoPlayer.stop();
        }

        mProgressHandler.removeCallbacks(ProgressRunnable);
        stopSelf();
    }

    @SuppressWarnings("deprecation")
    private Notification getNotification() {

        Context context = getApplicationContext();

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                0
        );

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification);
        rv.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.notification_title, mNotificationLine1Text);
        rv.setTextViewText(R.id.notification_text_1, mNotificationLine2Text);
        rv.setTextViewText(R.id.notification_text_2, mNotificationLine3Text);

        // Example: when paused only Play shows; when playing a non-stream item only Pause shows;
        // while playing a live stream neither shows, leaving Stop.
        int playVisibility = (mMediaPlayerState == STATE_PAUSED) ? View.VISIBLE : View.GONE;
        boolean offerPause = (!Utils.isPlayingStream(
                getApplicationContext())) && (mMediaPlayerState == STATE_PLAYING);
        int pauseVisibility = (offerPause) ? View.VISIBLE : View.GONE;

        rv.setViewVisibility(R.id.play_button, playVisibility);
        rv.setViewVisibility(R.id.pause_button, pauseVisibility);

        // Choose Play
        Intent playPauseIntent = new Intent(getApplicationContext(), PlayerService.class);
        // The three service PendingIntents share request code 0 and no flags, so their distinct
        // actions are what keep them from resolving to the same PendingIntent.
        playPauseIntent.setAction(PLAY_STARTED);
        playPauseIntent.putExtra(PAUSE_PLAYER_EXTRA, false);
        PendingIntent playPausePendingIntent = PendingIntent.getService(getApplicationContext(), 0, playPauseIntent, 0);
        rv.setOnClickPendingIntent(R.id.play_button, playPausePendingIntent);

        // Choose Pause
        Intent pauseIntent = new Intent(getApplicationContext(), PlayerService.class);
        pauseIntent.setAction(PLAY_PAUSED);
        pauseIntent.putExtra(PAUSE_PLAYER_EXTRA, true);
        PendingIntent pausePendingIntent = PendingIntent.getService(getApplicationContext(), 0, pauseIntent, 0);
        rv.setOnClickPendingIntent(R.id.pause_button, pausePendingIntent);

        // Choose Stop
        Intent stopIntent = new Intent(getApplicationContext(), PlayerService.class);
        stopIntent.setAction(PLAY_STOPPED);
        stopIntent.putExtra(STOP_PLAYER_EXTRA, true);
        PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, 0);
        rv.setOnClickPendingIntent(R.id.stop_button, stopPendingIntent);

        Notification notification;

        // Ongoing and only-alert-once, so the frequent reposts update the notification silently.
        notification = new NotificationCompat.Builder(context, "CPR_NOTIFICATION_CHANNEL")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.notification)
                .setOngoing(true)
                .setShowWhen(false)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .build();

        // The custom RemoteViews layout is attached through the deprecated contentView field.
        notification.contentView = rv;

        return notification;
    }

    private void postNotification() {

        // Called on each update, reposting the notification under id 1337 and keeping the service
        // in the foreground.
        startForeground(1337, getNotification());
    }

    private void cancelNotification() {

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @SuppressWarnings("deprecation")
    private void headsetDisconnected() {

        stopPlayerAndQuitService();
    }

    private void registerRemoteClient() {
        try {
            // Created once and reused; unregisterRemoteClient clears it so the next call creates a
            // new one.
            if (mRemoteControlClient == null) {
                AudioManager audioMan = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                audioMan.registerMediaButtonEventReceiver(mRemoteComponentName);

                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(mRemoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                mRemoteControlClient = new RemoteControlClient(mediaPendingIntent);

                audioMan.registerRemoteControlClient(mRemoteControlClient);
            }
            mRemoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
        } catch (Exception e) {
            Log.e(TAG, "Error registering remote client.", e);
        }

        // Playback state is refreshed on every call from the current string state.
        mRemoteControlClient.setPlaybackState(translatePlayerStateToRemoteControlClientState(mCurrentState));

        // From Lollipop on, metadata is not set on the remote control client
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // editMetadata(true) starts from empty metadata, so all three lines are written each
            // time.
            RemoteControlClient.MetadataEditor editor = mRemoteControlClient.editMetadata(true);

            editor.putString(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, mNotificationLine2Text);
            editor.putString(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM, mNotificationLine3Text);
            editor.putString(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE, mNotificationLine1Text);

            editor.apply();
        }
    }

    private void unregisterRemoteClient() {
        try {
            AudioManager audioMan = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioMan.unregisterMediaButtonEventReceiver(mRemoteComponentName);
            audioMan.unregisterRemoteControlClient(mRemoteControlClient);
            mRemoteControlClient = null;
        } catch (Exception e) {
            Log.e(TAG, "Error unregistering remote client.", e);
        }
    }

    @SuppressWarnings("deprecation")
    private static class AudioExtractorsFactory implements ExtractorsFactory {
        @Override
        public Extractor[] createExtractors() {
            return new Extractor[]{
                    new OggExtractor(),
                    new WavExtractor(),
                    new Mp3Extractor(),
                    new Mp4Extractor()
            };
        }
    }
}
