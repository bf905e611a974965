/*
 * Builds the full player screen as a vertical, white LinearLayout inflated from player_view, and
 * defines the stream names and preference keys that PlayerHandle compares against. Playback state
 * comes in through setState, setLayout and setProgress. These switch between the MP3 layout, with
 * its seek bar and elapsed and remaining times, and the live stream layout, toggle the streaming
 * indicators, and pass play state to the attached PlayerHandle. setPlayerHandle must be called
 * before setState, setLayout or update, since each of them uses the handle. The alarm, sleep-timer
 * and volume controls behave as in PlayerHandle, except that the alarm and sleep views are
 * required here.
 */
package com.prisaren.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisaren.Fragments.AlarmFragment;
import com.prisaren.Fragments.SleepTimerFragment;
import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

import java.util.concurrent.TimeUnit;

public class PlayerView extends LinearLayout {
    // Layouts
    private ProgressBar streamingBar;
    private View notStreamingBar;
    private SeekBar seekBar;
    private LinearLayout streamLayout;
    private LinearLayout mp3Layout;
    private StreamSelector streamSelector;
    private TextView streamingLabel;
    private TextView timeElapsed;
    private TextView timeRemaining;
    /**
     * Set through setPlayerHandle and null until then.
     */
    private PlayerHandle playerHandle;
    private TextView alarmText;
    private TextView sleepText;
    private View alarmButton;
    private View sleepButton;
    private SeekBar volControl;

    // Stream name constants
    public static final String NEWS_STREAM = "News";
    /**
     * Display names of the selectable streams; PlayerHandle compares the current stream against
     * these and shows them as titles.
     */
    public static final String CLASSICAL_STREAM = "Classical";
    public static final String INDIE_STREAM = "Indie 102.3";
    public static final String NPR_NEWS_MP3 = "NPR Hourly News";
    public static final String CPR_NEWS_MP3 = "CPR Hourly News";

    /**
     * CUSTOM_MP3 is the current-stream value for a user-chosen MP3; the keys below name preference
     * entries, and PlayerHandle reads the custom title and category from the last two.
     */
    public static final String CUSTOM_MP3 = "CUSTOM_MP3";
    public static final String CURRENT_STREAM_KEY = "CURRENT_STREAM";
    public static final String CUSTOM_MP3_STREAM_KEY = "CUSTOM_MP3_STREAM_KEY";
    public static final String CUSTOM_MP3_TITLE_KEY = "CUSTOM_MP3_TITLE_KEY";
    public static final String CUSTOM_MP3_CATEGORY_KEY = "CUSTOM_MP3_CATEGORY_KEY";

    // Private variables
    private String mState;
    /**
     * mState is null until the first setState; isMP3Layout starts false, so the stream layout is
     * used until setLayout(true).
     */
    private boolean isMP3Layout;
    private Context context;

    /**
     * Every constructor delegates to LinearLayout and then runs init.
     */
    public PlayerView(Context context){
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Sets orientation and background before inflating player_view into this view; the seek bar,
     * time labels, alarm and sleep views and the streaming indicators must exist in that layout,
     * while the volume bar is optional.
     */
    private void init(final Context context){
        this.context = context;

        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);

        LayoutInflater.from(context).inflate(R.layout.player_view, this);
        streamLayout = findViewById(R.id.stream_layout);
        mp3Layout = findViewById(R.id.mp3_layout);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MainActivity activity = Utils.getMainActivityFromContext(context);

                // Nothing updates when no MainActivity is found; only drags by the user seek
                // playback, while programmatic changes such as setProgress or a completed play
                // only refresh the time labels.
                if (activity != null) {
                    if (fromUser) {
                        activity.seekStream(progress);
                    }
                    setProgressText(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        timeElapsed = findViewById(R.id.time_elapsed);
        timeElapsed.setTypeface(FontFactory.getProximaNovaSemiBold());
        timeRemaining = findViewById(R.id.time_remaining);
        timeRemaining.setTypeface(FontFactory.getProximaNovaSemiBold());

        alarmText = findViewById(R.id.alarm_button_text);
        alarmText.setTypeface(FontFactory.getProximaNovaBold());
        alarmButton = findViewById(R.id.alarm_button);
        alarmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = Utils.getMainActivityFromContext(context);
                if (activity != null) {
                    // Close drawer then go to Alarm Settings fragment onClick
                    AlarmFragment fragment = ((AlarmFragment) activity.getSupportFragmentManager().findFragmentByTag("CPR AlarmFragment"));
                    // As in PlayerHandle, the alarm screen opens only when it is not already
                    // visible: as a dialog when allow_landscape is 1, otherwise as a fragment
                    // loaded after the drawer closes.
                    if ((fragment == null) || (!fragment.isVisible())) {
                        if (getResources().getInteger(R.integer.allow_landscape) == 1) {
                            activity.getPlayerDrawer().closeDrawer();
                            AlarmFragment.newInstance().show(activity.getSupportFragmentManager(), "CPR AlarmFragment");
                        } else {
                            activity.closeDrawerThenLoadFragment(AlarmFragment.newInstance());
                        }
                    }
                }
            }
        });


        sleepText = findViewById(R.id.sleep_button_text);
        sleepText.setTypeface(FontFactory.getProximaNovaBold());
        sleepButton = findViewById(R.id.sleep_button);
        sleepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = Utils.getMainActivityFromContext(context);
                if (activity != null) {
                    // Close drawer then go to Sleep Timer Settings fragment onClick
                    SleepTimerFragment fragment = ((SleepTimerFragment) activity.getSupportFragmentManager().findFragmentByTag("CPR SleepTimerFragment"));
                    if ((fragment == null) || (!fragment.isVisible())) {
                        // Here the dialog is shown before the drawer closes, the reverse of the
                        // alarm button's order.
                        if (getResources().getInteger(R.integer.allow_landscape) == 1) {
                            SleepTimerFragment.newInstance().show(activity.getSupportFragmentManager(), "CPR SleepTimerFragment");
                            activity.getPlayerDrawer().closeDrawer();
                        } else {
                            activity.closeDrawerThenLoadFragment(SleepTimerFragment.newInstance());
                        }
                    }
                }
            }
        });

        streamingBar = findViewById(R.id.streaming_bar);
        notStreamingBar = findViewById(R.id.not_streaming_bar);
        streamSelector = findViewById(R.id.stream_selector);
        streamingLabel = findViewById(R.id.streaming_label);
        streamingLabel.setTypeface(FontFactory.getProximaNovaSemiBold());

        volControl = findViewById(R.id.volume_bar);
        if (volControl != null) {
            // Seeded before the listener is attached, so the starting value is not written back to
            // the audio stream.
            setVolumeSlider();

            // Bar progress is used as the music stream's volume index and is set with no flags.
            volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar volumeBar, int progress, boolean fromUser) {
                    // Used to change volume of streams using respective volume (not phone/tablet)
                    ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar volumeBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar volumeBar) {

                }
            });
        }

        // Shows the saved alarm state once the view is built.
        updateAlarmText();
    }

    /**
     * Both ALARM_SET_MS above 0 and a non-empty ALARM_TIME are needed to show the time; otherwise
     * the ALARM label shows and the button is unselected.
     */
    public void updateAlarmText() {
        // Check if there is an alarm set/scheduled, if not set to no active alarm
        Long alarmTimer = PrefHelper.getSharedPreferences(context).getLong("ALARM_SET_MS", 0);
        Boolean alarmOn = alarmTimer > 0;
        String alarmTimeString = PrefHelper.getSharedPreferences(context).getString("ALARM_TIME", "");
        if (alarmOn && !alarmTimeString.isEmpty()) {
            alarmText.setText(alarmTimeString);
            alarmButton.setSelected(true);
        } else {
            alarmText.setText("ALARM");
            alarmButton.setSelected(false);
        }
    }

    /**
     * Uses the same minutes:seconds format as PlayerHandle, so 125000 ms shows 02:05; in the
     * stopped case, the label reset and the SLEEP_TIMER_SETTING reset to 0 happen only when a
     * MainActivity is found.
     */
    public void updateSleepTimer(long ms) {
             // Check if there is a sleep timer set, if not update view accordingly
            Boolean running = ms > 0;
            if (running) {
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(ms),
                        TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));

                sleepText.setText(hms);
                sleepButton.setSelected(true);
            } else {
                MainActivity activity = Utils.getMainActivityFromContext(context);
                if (activity != null) {
                    sleepText.setText("SLEEP");
                    sleepButton.setSelected(false);

                    // If the timer just ended and the fragment is visible, call updateView()
                    SleepTimerFragment fragment = ((SleepTimerFragment) activity.getSupportFragmentManager().findFragmentByTag("CPR SleepTimerFragment"));
                    PrefHelper.savePref(context, "SLEEP_TIMER_SETTING", 0);
                    if ((fragment != null) && (fragment.isVisible())) {
                        fragment.updateView();
                    }
                }
            }
    }

    /**
     * current is clamped to max for the bar, but the labels use the unclamped value. With max
     * 180000 and current 200000 the bar sits at its end, elapsed reads 03:20, and remaining, being
     * negative, reads 00:00. Moving the bar also fires its listener, and the call below sets the
     * labels last.
     */
    public void setProgress(int max, int current) {
        seekBar.setMax(max);
        seekBar.setProgress(current <= max ? current : max);
        setProgressText(current);
    }

    /**
     * value and the bar's max are in milliseconds and are cut to whole minutes and seconds, so
     * 754000 gives 12:34; minutes of 1000 or more, or a negative part, show 00:00.
     */
    public void setProgressText(int value) {
        int allSecondsLeft = value/1000;
        int minutesLeft = allSecondsLeft/60;
        int secondsLeft = allSecondsLeft-(minutesLeft*60);
        if ((minutesLeft >= 1000) || (secondsLeft >= 60) || (minutesLeft < 0) || (secondsLeft < 0)) {
            timeElapsed.setText("00:00");
        } else {
            timeElapsed.setText(String.format("%02d:%02d", minutesLeft, secondsLeft));
        }

        // Remaining time uses the bar's current max, which is why setProgress sets max before
        // calling this.
        int remaining = seekBar.getMax()-value;
        allSecondsLeft = remaining/1000;
        minutesLeft = allSecondsLeft/60;
        secondsLeft = allSecondsLeft-(minutesLeft*60);
        if ((minutesLeft >= 1000) || (secondsLeft >= 60) || (minutesLeft < 0) || (secondsLeft < 0)) {
            timeRemaining.setText("00:00");
        } else {
            timeRemaining.setText(String.format("%02d:%02d", minutesLeft, secondsLeft));
        }
    }

    public String getState() {
        return mState;
    }

    /**
     * Stores the state and updates the UI: PLAY_STARTED and BUFFERING count as playing, with the
     * play button on and the streaming bar and label shown, while any other value, null included,
     * counts as stopped.
     */
    public void setState(String state) {
        mState = state;
        if ("PLAY_STARTED".equals(mState) || "BUFFERING".equals(mState)) {
            if ("BUFFERING".equals(mState)) {
                // While buffering, the MP3 layout is hidden and the stream layout keeps its last
                // visibility.
                mp3Layout.setVisibility(View.GONE);
                streamingLabel.setVisibility(View.VISIBLE);
            } else {
                mp3Layout.setVisibility(isMP3Layout ? View.VISIBLE : View.GONE);
                streamLayout.setVisibility(isMP3Layout ? View.GONE : View.VISIBLE);
            }

            playerHandle.setPlayButton(true);
            streamingLabel.setVisibility(VISIBLE);
            streamingBar.setVisibility(VISIBLE);
            notStreamingBar.setVisibility(INVISIBLE);

            streamingLabel.setText(mState.equals("BUFFERING") ? "BUFFERING" : "STREAMING");
        } else {
            mp3Layout.setVisibility(isMP3Layout ? View.VISIBLE : View.GONE);
            streamLayout.setVisibility(isMP3Layout ? View.GONE : View.VISIBLE);

            playerHandle.setPlayButton(false);
            streamingLabel.setVisibility(INVISIBLE);
            streamingBar.setVisibility(INVISIBLE);
            notStreamingBar.setVisibility(VISIBLE);
            // Only a completed play rewinds the bar; when a MainActivity is found, that also
            // refreshes the time labels through the seek listener.
            if ("PLAY_COMPLETED".equals(mState)) {
                seekBar.setProgress(0);
            }
        }
        // Finishes by refreshing the handle and the stream selector.
        update();
    }

    /**
     * Remembers the layout choice so later setState calls keep it, and passes the flag to the
     * handle as the play button's pause mode.
     */
    public void setLayout(boolean mp3Layout) {
        isMP3Layout = mp3Layout;
        this.mp3Layout.setVisibility(isMP3Layout ? VISIBLE : GONE);
        this.streamLayout.setVisibility(isMP3Layout ? GONE : VISIBLE);
        playerHandle.setLayout(isMP3Layout);
        update();
    }


    /**
     * Gives the bar the music stream's maximum and current volume index; after init this also
     * fires the listener, which sets the same volume again.
     */
    public void setVolumeSlider() {
        if (volControl != null) {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volControl.setMax(max);
            volControl.setProgress(current);
        }
    }

    /**
     * Must run before setState, setLayout or update; the selector is always refreshed here, and
     * the handle only when the current stream is not empty.
     */
    public void setPlayerHandle(PlayerHandle playerHandle) {
        this.playerHandle = playerHandle;

        // Update the streamSelector, and the player handle if a stream is selected
        boolean streamSelected = !Utils.getCurrentStream(context).isEmpty();
        streamSelector.update();
        if (streamSelected) {
            this.playerHandle.update();
        }
    }

    /**
     * Refreshes the handle first, then the selector.
     */
    public void update() {
        playerHandle.update();
        streamSelector.update();
    }
}
