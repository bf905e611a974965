/*
 * Drives MainActivity through its views under Robolectric, the way a user would, against a
 * BackendStub proxy started fresh for each test and stopped after it. Each action goes through a
 * helper (drawer, click, pick) that performs it and then runs the main looper, so the work the
 * activity posts has happened before the next step. Network answers arrive on the proxy's own
 * threads, so anything loaded is awaited with waitFor, which alternates fake main-looper time with
 * short real sleeps until a condition holds. The playback tests build PlayerService by hand from
 * the intent the activity started, because Robolectric records started services without running
 * them.
 */
package com.prisaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prisaren.Services.PlayerService;
import com.prisaren.Utils.PrefHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendStub;

/**
 * The older generation as a user works it, from its start (an explicit intent to MainActivity),
 * with its hosts answered by the stand-in backend's proxy (the port and trust store are set in
 * surefire's argLine).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPRApplication.class)
public class MainActivityTest {
    private BackendStub backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // in the test's sandbox, so that its TLS runs on the same security providers as the app's
        backend = BackendStub.proxy(Integer.getInteger("http.proxyPort"));
        // Robolectric does not create the manifest's content providers by itself
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // every test begins on the laid-out first screen.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @After
    public void stopBackend() {
        // This closes the proxy's socket and servers. If they were left open, the next test's
        // BackendStub.proxy could not bind the same port again.
        backend.stop();
    }

    @Test
    public void allStoriesListTheNewsFeed() {
        click(R.id.all_stories_button);
        ListView list = activity.findViewById(android.R.id.list);
        // The test treats a set adapter as the sign that the feed has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView with no recycled view inflates a fresh row for the position, so the title can be
        // read without the list having laid that row out.
        assertEquals("Snowpack runs ahead of last winter", text(list.getAdapter().getView(0, null, list), R.id.title));
    }

    @Test
    public void topStoriesShowTheFeedAndOpenAStory() {
        ViewGroup pager = activity.findViewById(R.id.pager);
        // This waits until the first page exists and its thumbnail is a decoded bitmap, so both
        // the feed and the image fetched after it have arrived.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0).findViewById(R.id.thumb)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Snowpack runs ahead of last winter", text(pager.getChildAt(0), R.id.description));
        pager.getChildAt(0).performClick();
        // This runs the work the click posted before the web view's last loaded URL is read.
        idle();
        assertEquals("https://www.radio.example/news/snowpack", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void thePodcastsCountTheirEpisodesAndAPodcastShowsThem() {
        drawer(4);
        View podcasts = activity.findViewById(R.id.container);
        waitFor(() -> text(podcasts, R.id.colorado_matters_count_text).equals("2"));
        assertEquals("1", text(podcasts, R.id.purplish_count_text));
        click(R.id.colorado_matters_button);
        ListView list = activity.findViewById(android.R.id.list);
        // There are three rows: the title row that the next test taps plus the two episodes
        // counted above, which puts the first episode at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Colorado Matters: The river in winter", text(list.getAdapter().getView(1, null, list), R.id.podcast_title));
    }

    @Test
    @Config(qualifiers = "h1000dp") // a screen tall enough to show the title row with the episodes
    public void tappingAPodcastsTitleRowPlaysNothing() {
        drawer(4);
        click(R.id.colorado_matters_button);
        ListView list = activity.findViewById(android.R.id.list);
        // Children exist only after layout, and the tap below needs a laid-out row to land on.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
        View header = list.getChildAt(0);
        assertEquals("COLORADO MATTERS", ((TextView) header).getText().toString());
        // a tap on the title row, as the list gets it
        float x = header.getWidth() / 2f, y = header.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sending the touch through dispatchTouchEvent rather than performClick lets the ListView
        // decide which item the tap hits and run its own item click, as it would for a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the list's delayed tap handling, and anything it posts,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test takes an unset CUSTOM_MP3_STREAM_KEY as the sign that no episode was chosen to
        // play.
        assertNull(PrefHelper.getSharedPreferences(activity).getString("CUSTOM_MP3_STREAM_KEY", null));
    }

    @Test
    public void theNewsStreamPlaysAsMp3ThroughThePlayerService() {
        drawer(9);
        click(R.id.stream_mp3);
        drawer(1);
        click(R.id.listen_button);
        // Robolectric only records started services, so the intent sent by the listen button is
        // taken here and given to a service the test builds itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1, as for the first start of a service.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        waitFor(() -> PlayerService.PLAY_STARTED.equals(activity.getPlayerDrawer().getPlayerView().getState()));
        // a live stream comes in real time and never ends: some seconds later it still loads and plays
        long until = System.currentTimeMillis() + 5000;
        // Looping through waitFor rather than sleeping keeps the main looper running, so the
        // player's callbacks on the main thread go on being delivered while the five seconds pass.
        waitFor(() -> System.currentTimeMillis() > until);
        // mExoPlayer is private, so the field is read by reflection.
        SimpleExoPlayer player = ReflectionHelpers.getField(service.get(), "mExoPlayer");
        assertNull(player.getPlayerError());
        // Still loading means the stream has not ended. The backend redirects the MP3 stream to
        // its live server asking for 3600 seconds of audio, and only the first 3 seconds come at
        // once; the rest arrives in real time.
        assertTrue(player.isLoading());
        assertEquals(PlayerService.PLAY_STARTED, activity.getPlayerDrawer().getPlayerView().getState());
        // destroy() runs the service's onDestroy, so its teardown happens before the next test
        // starts.
        service.destroy();
    }

    @Test
    public void theNewscastResumesWhereItWasPaused() {
        drawer(1);
        click(R.id.cpr_listen_button);
        // The service is only created, not yet started, so the player can be taken and its thread
        // paused before any playback command arrives.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        SimpleExoPlayer player = ReflectionHelpers.getField(service.get(), "mExoPlayer");
        // the host's audio output takes the newscast at once: the player's thread is stepped until
        // it has played some, then held so that the newscast does not end before PAUSE and PLAY
        ShadowLooper playback = shadowOf(player.getPlaybackLooper());
        playback.pause();
        service.startCommand(0, 1);
        waitFor(() -> {
            if (PlayerService.PLAY_STARTED.equals(activity.getPlayerDrawer().getPlayerView().getState()) && player.getCurrentPosition() > 0) return true;
            // Each pass that finds too little played runs a single task on the player's thread, so
            // playback advances only in steps between the checks.
            playback.runOneTask();
            return false;
        });
        // This is read while the player's thread is held, so the position cannot move again until
        // unPause.
        long position = player.getCurrentPosition();
        // PAUSE, then PLAY on the player handle, each start command handed to the service
        for (String state : new String[]{PlayerService.PLAY_PAUSED, PlayerService.PLAY_STARTED}) {
            click(R.id.play_button);
            // withIntent swaps in the intent the play button just started; the start id stays 2
            // for both commands.
            service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            // The position is unchanged after both PAUSE and PLAY, so neither command moved the
            // playhead, which is what resuming where it stopped means here.
            assertEquals(position, player.getCurrentPosition());
            waitFor(() -> state.equals(activity.getPlayerDrawer().getPlayerView().getState()));
        }
        // The player's thread is let go before destroy, so tasks sent to it while the service
        // shuts down are run rather than left queued.
        playback.unPause();
        service.destroy();
    }

    @Test
    public void playlistSearchByDateAndTimeIsKeptToModify() {
        drawer(5);
        // The test takes a hidden spinner as the sign that the playlist screen has finished
        // loading, and only then opens the search.
        waitFor(() -> activity.findViewById(R.id.spinner).getVisibility() == View.GONE);
        click(R.id.search_playlist_button);
        ((TextView) activity.findViewById(R.id.artist_edit)).setText("beethoven");
        ((TextView) activity.findViewById(R.id.title_edit)).setText("No.");
        // The date fields keep today's date, since pick ignores hour and minute for them. The
        // times then make the search window 06:00 to 08:00 today.
        pick(R.id.start_date_text, 0, 0);
        pick(R.id.start_time_text, 6, 0);
        pick(R.id.end_date_text, 0, 0);
        pick(R.id.end_time_text, 8, 0);
        click(R.id.toolbar_right_button);
        waitFor(() -> activity.findViewById(R.id.spinner).getVisibility() == View.GONE);
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Symphony No. 6 Pastoral", text(list.getAdapter().getView(0, null, list), R.id.title_text));
        assertEquals("Violin Romance No. 2", text(list.getAdapter().getView(1, null, list), R.id.title_text));
        // Reopening the search form must show the terms typed before, here the title "No.".
        click(R.id.search_playlist_button);
        assertEquals("No.", ((TextView) activity.findViewById(R.id.title_edit)).getText().toString());
    }

    @Test
    public void theAlarmIsSet() {
        click(R.id.alarm_button);
        click(R.id.alarm_time_button);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:30 AM", ((TextView) activity.findViewById(R.id.alarm_button_text)).getText().toString());
        Calendar at = Calendar.getInstance();
        // The next alarm's trigger time is read in the default zone. Comparing minutes of the day
        // (7 * 60 + 30 = 450) holds whether the alarm falls today or tomorrow.
        at.setTimeInMillis(shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().triggerAtTime);
        assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    @Test
    public void theSleepTimerCountsDown() {
        click(R.id.sleep_button);
        click(R.id.in15);
        // Just after choosing 15 minutes, the countdown may read 15:00 or already 14:59, so both
        // leading numbers are accepted.
        assertTrue(((TextView) activity.findViewById(R.id.sleep_button_text)).getText().toString().matches("1[45]:\\d\\d"));
    }

    @Test
    public void thePreferencesAreKept() {
        drawer(9);
        click(R.id.stream_mp3);
        // This builds a second activity without an intent, so what it shows can come only from
        // state such as preferences stored by the first.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(9);
        // Index 2 is the right-hand compound drawable, which the test takes as the mark of the
        // chosen stream option; the other option must have none.
        assertNotNull(((TextView) activity.findViewById(R.id.stream_mp3)).getCompoundDrawables()[2]);
        assertNull(((TextView) activity.findViewById(R.id.stream_hls)).getCompoundDrawables()[2]);
    }

    private void drawer(int position) {
        ListView drawer = activity.findViewById(R.id.drawer_listview);
        // performItemClick needs no view: the drawer's listener gets the position, and the
        // position doubles as the id.
        drawer.performItemClick(null, position, position);
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens the picker behind the field and sets the time (hour, minute) or keeps today's date. */
    private void pick(int field, int hour, int minute) {
        click(field);
        // The latest dialog is the one the click on the field opened; both time and date pickers
        // are AlertDialogs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog instanceof TimePickerDialog) ((TimePickerDialog) dialog).updateTime(hour, minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // This runs what is due on the main looper now, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) until the condition holds; the stand-in answers on other threads. */
    private static void waitFor(BooleanSupplier condition) {
        // The loop makes at most 800 rounds of 50 ms looper time and 25 ms real sleep, which gives
        // 40 s of fake time and about 20 s of waiting before it gives up.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            // Moving the looper clock lets delayed posts such as timeouts run, and the real sleep
            // gives the proxy's threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one that never came true fails the
        // test here.
        assertTrue(condition.getAsBoolean());
    }
}
