/*
 * Builds the compact player panel: it inflates player_handle and shows the current stream's name
 * and its now-playing line. It also holds a play button, plus alarm, sleep-timer and volume
 * controls that are wired up only when the inflated layout contains them. update() reads the
 * current stream from Utils.getCurrentStream, switches between the streaming and non-streaming
 * layouts, and sets and colors the stream title. It then calls updateMetadata(), which builds the
 * song line and broadcasts it with the title for the notification. PlayerView drives the play
 * button through setPlayButton and setLayout, and the alarm and sleep labels are refreshed from
 * outside through updateAlarmText and updateSleepTimer.
 */
package com.prisaren.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisaren.Fragments.AlarmFragment;
import com.prisaren.Fragments.SleepTimerFragment;
import com.prisaren.MainActivity;
import com.prisaren.Models.StreamData;
import com.prisaren.R;
import com.prisaren.Utils.FontFactory;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;

import java.util.concurrent.TimeUnit;

import static com.prisaren.Views.PlayerView.CLASSICAL_STREAM;
import static com.prisaren.Views.PlayerView.CPR_NEWS_MP3;
import static com.prisaren.Views.PlayerView.CUSTOM_MP3;
import static com.prisaren.Views.PlayerView.CUSTOM_MP3_CATEGORY_KEY;
import static com.prisaren.Views.PlayerView.CUSTOM_MP3_TITLE_KEY;
import static com.prisaren.Views.PlayerView.INDIE_STREAM;
import static com.prisaren.Views.PlayerView.NEWS_STREAM;
import static com.prisaren.Views.PlayerView.NPR_NEWS_MP3;

/**
 * View for the streaming panel
 * Updates itself and streamSelector
 * Contains linear layouts for when a stream is selected or not
 * Holds alarm, sleep timer and volume controls
 */
public class PlayerHandle extends FrameLayout {
    // Layouts
    private TextView streamTitle;
    private TextView songTitle;
    private StreamSelector streamSelector;
    private PlayButton playButton;
    /**
     * The alarm and sleep views and the volume bar stay null when the inflated layout lacks them;
     * each method that touches them checks first (alarmButton and sleepButton are looked up only
     * when their text views exist).
     */
    private TextView alarmText;
    private TextView sleepText;
    private View alarmButton;
    private View sleepButton;
    private SeekBar volControl;
    private LinearLayout nonStreamingView;
    private LinearLayout streamingView;

    /**
     * Kept from construction and used for preferences, system services, the notification broadcast
     * and finding the MainActivity.
     */
    private Context context;

    /**
     * Each constructor passes its arguments to FrameLayout and then runs init, so the view is set
     * up the same way whether it is built in code or from XML.
     */
    public PlayerHandle(Context context){
        super(context);
        init(context);
    }

    public PlayerHandle(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public PlayerHandle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop on, hence the TargetApi
     * mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerHandle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates player_handle with this view as its parent, then looks up the children and applies
     * fonts; the streaming views, stream selector, titles and play button must exist in the
     * layout, while alarm, sleep and volume are optional.
     */
    private void init(final Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.player_handle, this);
        streamingView = findViewById(R.id.streaming_view);
        nonStreamingView = findViewById(R.id.non_streaming_view);

        streamSelector = findViewById(R.id.stream_selector);
        streamTitle = findViewById(R.id.stream_title);
        streamTitle.setTypeface(FontFactory.getProximaNovaBold());
        songTitle = findViewById(R.id.song_title);
        songTitle.setTypeface(FontFactory.getAdelle());
        songTitle.setSelected(true);
        playButton = findViewById(R.id.play_button);


        alarmText = findViewById(R.id.alarm_button_text);
        if (alarmText != null) {
            alarmText.setTypeface(FontFactory.getProximaNovaBold());

            alarmButton = findViewById(R.id.alarm_button);
            alarmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener uses the context captured by init; when that context does not
                    // lead to a MainActivity the click does nothing.
                    MainActivity activity = Utils.getMainActivityFromContext(context);
                    if (activity != null) {
                        // Close drawer then go to Alarm Settings fragment onClick
                        AlarmFragment fragment = ((AlarmFragment) activity.getSupportFragmentManager().findFragmentByTag("CPR AlarmFragment"));
                        // Opens the alarm screen only when no fragment with this tag is showing,
                        // so repeated taps do not stack copies.
                        if ((fragment == null) || (!fragment.isVisible())) {
                            // When the allow_landscape resource is 1 the screen is shown as a
                            // dialog under the same tag the lookup above uses; otherwise the
                            // activity closes the drawer and loads it as a regular fragment.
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
        }

        sleepText = findViewById(R.id.sleep_button_text);
        if (sleepText != null) {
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
                            // Same choice as the alarm button, except that here the dialog is
                            // shown before the drawer is closed.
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
        }


        volControl = findViewById(R.id.volume_bar);
        if (volControl != null) {
            // Called before the listener is attached, so seeding the bar with the current volume
            // does not write that volume back.
            setVolumeSlider();

            volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Progress is used directly as the music stream's volume index, which works
                // because setVolumeSlider gives the bar the stream's maximum as its max; flags of
                // 0 ask for no system volume UI. Programmatic setProgress calls also land here,
                // since fromUser is not checked.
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

        // Shows the saved alarm state as soon as the view is built.
        updateAlarmText();
    }


    /**
     * The alarm counts as set only when ALARM_SET_MS is above 0 and ALARM_TIME is not empty; a
     * stored time with ALARM_SET_MS of 0 still shows the ALARM label and an unselected button.
     */
    public void updateAlarmText() {
        if (alarmText != null) {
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
    }

    /**
     * ms is the time left on the sleep timer; a positive value is shown as total minutes and
     * seconds, with minutes never folded into hours.
     */
    public void updateSleepTimer(long ms) {
        if (sleepText != null) {
            // Check if there is a sleep timer set, if not update view accordingly
            Boolean running = ms > 0;
            if (running) {
                // For 125000 ms, toMinutes gives 2 and toSeconds gives 125, so the seconds part is
                // 125 - 120 = 5 and the label reads 02:05; 3900000 ms reads 65:00.
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(ms),
                        TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)));

                sleepText.setText(hms);
                sleepButton.setSelected(true);
            } else {
                sleepText.setText("SLEEP");
                sleepButton.setSelected(false);

                // If the timer just ended and the fragment is visible, call updateView()
                MainActivity activity = Utils.getMainActivityFromContext(context);
                if (activity != null) {
                    SleepTimerFragment fragment = ((SleepTimerFragment) activity.getSupportFragmentManager().findFragmentByTag("CPR SleepTimerFragment"));
                    // SLEEP_TIMER_SETTING is saved as 0 on every call with ms of 0 or less for
                    // which a MainActivity is found, not only on the call where the timer ends.
                    PrefHelper.savePref(context, "SLEEP_TIMER_SETTING", 0);
                    if ((fragment != null) && (fragment.isVisible())) {
                        fragment.updateView();
                    }
                }
            }
        }
    }


    /**
     * Forwards the playing flag to the PlayButton; PlayerView passes true while playing or
     * buffering.
     */
    public void setPlayButton(boolean play) {
        playButton.setPlayButton(play);
    }

    /**
     * PlayerView calls this with its MP3-layout flag, which the button receives as its pause mode.
     */
    public void setLayout(boolean pauseMode) {
        playButton.setPauseMode(pauseMode);
    }

    public void update() {
        // Update stream layout; set accordingly to whether or not there is a stream selected
        String streamToSet = Utils.getCurrentStream(context);
        // An empty current-stream string means nothing is selected, which shows the non-streaming
        // layout in place of the streaming one.
        boolean streamSelected = !streamToSet.isEmpty();
        streamSelector.update();

        streamingView.setVisibility(streamSelected ? View.VISIBLE : View.GONE);
        nonStreamingView.setVisibility(streamSelected ? View.GONE : View.VISIBLE);

        // The raw stream name is shown first and then overridden below: both hourly news MP3s are
        // titled News, and a custom MP3 shows its saved category instead.
        streamTitle.setText(streamToSet);
        if (NPR_NEWS_MP3.equals(streamToSet) || CPR_NEWS_MP3.equals(streamToSet) || NEWS_STREAM.equals(streamToSet)) {
            streamTitle.setText(NEWS_STREAM);
            streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.news_highlight));
        } else if (CLASSICAL_STREAM.equals(streamToSet)){
            streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.classical_highlight));
        } else if (INDIE_STREAM.equals(streamToSet)) {
            streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.openair_highlight));
        } else if (CUSTOM_MP3.equals(streamToSet)) {
            // The custom MP3 title is its saved category, colored like the stream of the same
            // name; a category such as Classical gets the classical color, while any name matching
            // no stream gets the podcast color.
            streamTitle.setText(PrefHelper.getSharedPreferences(context).getString(CUSTOM_MP3_CATEGORY_KEY, ""));
            if (NEWS_STREAM.equals(streamTitle.getText().toString())) {
                streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.news_highlight));
            } else if (CLASSICAL_STREAM.equals(streamTitle.getText().toString())){
                streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.classical_highlight));
            } else if (INDIE_STREAM.equals(streamTitle.getText().toString())) {
                streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.openair_highlight));
            } else {
                streamTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.podcasts_highlight));
            }
        }


        // Runs last because the metadata broadcast reads the stream title set above.
        updateMetadata();
    }


    /**
     * Rendered HTML has no tags, so the bold tags are stripped before comparing with what is
     * shown; '<b>Song • Band</b> • Show' matches a displayed 'Song • Band • Show' and is not set
     * again.
     */
    private void setSongTitleText(String s) {
        // Check if text would actually be changed when applied (don't reset otherwise)
        if (!s.replace("<b>", "").replace("</b>", "").equals(songTitle.getText().toString())) {
            songTitle.setText(Utils.fromHtml(s));
        }
    }

    /**
     * Builds the now-playing line for the current stream, sets it through setSongTitleText, then
     * broadcasts three notification lines; artist and album stay empty unless the live stream's
     * StreamData supplies them.
     */
    public void updateMetadata() {
        String currentStream = Utils.getCurrentStream(context);
        String songInfoToSet = "";
        String artist = "";
        String album = "";


        // If current stream is an mp3, set the appropriate metadata
        // Else check for metadata from current stream
        if (NPR_NEWS_MP3.equals(currentStream)||CPR_NEWS_MP3.equals(currentStream)) {
            // The hourly news MP3s use their own name as the song line.
            songInfoToSet = currentStream;
            setSongTitleText(songInfoToSet);
        } else if (CUSTOM_MP3.equals(currentStream)) {
            // A custom MP3 uses its saved title, or an empty line when none was saved.
            songInfoToSet = PrefHelper.getSharedPreferences(context).getString(CUSTOM_MP3_TITLE_KEY, "");
            setSongTitleText(songInfoToSet);
        } else {
            MainActivity activity = Utils.getMainActivityFromContext(context);
            if (activity != null) {
                // Get the album/title/artist info from the current channel
                StreamData data = activity.getWhatsOnNow(currentStream);

                // When no MainActivity or no StreamData is available the song line keeps its
                // previous text, but the broadcast below still goes out.
                if (data != null) {
                    songInfoToSet = data.getLine_2();
                    album = data.getAlbum_title();
                    artist = data.getArtist();

                    // Apply title and artist in bolded html where a title is given/present, else apply line2
                    if ((data.getTitle() != null) && (!data.getTitle().isEmpty())) {
                        String songTitle = "<b>" + data.getTitle();
                        if ((artist != null) && (!artist.isEmpty())) {
                            songTitle += " • " + artist;
                        }
                        songTitle += "</b>";
                        if ((songInfoToSet != null) && (!songInfoToSet.isEmpty())) {
                            songTitle += " • " + songInfoToSet;
                        }
                        songInfoToSet = songTitle;
                        setSongTitleText(songInfoToSet);
                    } else if (NEWS_STREAM.equals(currentStream) && data.getLine_2() != null) {
                        songInfoToSet = "<b>" + data.getLine_2() + "</b>";
                        setSongTitleText(songInfoToSet);
                    } else if ((!NEWS_STREAM.equals(currentStream)) && (data.getLine_2() != null)) {
                        songInfoToSet = data.getLine_2();
                        if ((artist != null) && (!artist.isEmpty())) {
                            songInfoToSet += " • " + artist;
                        }
                        if ((album != null) && (!album.isEmpty())) {
                            songInfoToSet += " • " + album;
                        }
                        setSongTitleText(songInfoToSet);
                    } else {
                        setSongTitleText("");
                    }


                }
            }

        }

        // Broadcast metadata to update notification info
        Intent intent = new Intent("com.prisaren.updatenotification");
        intent.putExtra("NOTIFICATION_LINE1_KEY", songTitle.getText().toString());

        if ((album != null) && (!album.isEmpty())) {
            if ((artist != null) && (!artist.isEmpty())) {
                album = artist + " (" + album + ")";
            }
        } else {
            album = artist;
        }
        intent.putExtra("NOTIFICATION_LINE2_KEY", album);
        intent.putExtra("NOTIFICATION_LINE3_KEY", streamTitle.getText().toString());
        context.sendBroadcast(intent);
    }


    /**
     * Matches the bar's range to the music stream's maximum volume index and moves it to the
     * current index, so bar progress and volume index are the same number; once init has attached
     * the listener, this also triggers it.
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
}
