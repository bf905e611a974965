/*
 * Static helpers shared across the app: they build encoded search paths, convert units, reach
 * private members by reflection, and keep user settings, the alarm and podcast episode lists in
 * shared preferences. Episode lists are stored as Gson JSON under one preference key per show,
 * plus a playlist key. createEpisodeList builds a show's list, the playlist methods edit the
 * playlist, and markPodcastAsPlayed rewrites every list that holds the episode. Episodes are
 * matched only by RSS item title, so two items with the same title count as one. The alarm methods
 * pair AlarmManager with a boot receiver that is enabled only while an alarm is set.
 */
package com.prisaren.Utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.prisaren.CPRApplication;
import com.prisaren.MainActivity;
import com.prisaren.Models.Campaign;
import com.prisaren.Models.CampaignStation;
import com.prisaren.Models.PodcastEpisode;
import com.prisaren.Models.PodcastEpisodeList;
import com.prisaren.Models.RssFeed;
import com.prisaren.Models.RssItem;
import com.prisaren.Receivers.AlarmReceiver;
import com.prisaren.Receivers.BootReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds only static members and no instance state, so every call reads from and writes to shared
 * preferences through PrefHelper.
 */
public class Utils {

    /**
     * Preference keys for the three boolean settings below; each getter supplies its own default
     * when the key was never written.
     */
    private static final String PUSH_ENABLED = "PUSH_ENABLED";

    private static final String PLAY_HLS_STREAM = "PLAY_HLS_STREAM";

    private static final String PLAY_ON_LAUNCH_KEY = "PLAY_ON_LAUNCH";

    /**
     * Public so notifications can be posted to the same channel that createNotificationChannel
     * registers under this ID.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "CPR_NOTIFICATION_CHANNEL";

    /**
     * Each value is Base64 encoded with DEFAULT flags, which end every encoded value with a line
     * break, unlike encodeSearchTerm's NO_WRAP. Limit and offset are always present; a null or
     * empty text field leaves its "/name:value" pair out entirely rather than sending an empty
     * value.
     */
    public static String formatSearchParams(int limit, int offset, String artist, String title, String album, String label, String labelNum) {
        StringBuilder s = new StringBuilder("limit:" + Base64.encodeToString(Integer.toString(limit).getBytes(), Base64.DEFAULT));
        s.append(String.format("/offset:%s", Base64.encodeToString(Integer.toString(offset).getBytes(), Base64.DEFAULT)));

        if (artist != null && !artist.isEmpty())
            s.append(String.format("/artist:%s", Base64.encodeToString(artist.getBytes(), Base64.DEFAULT)));
        if (title != null && !title.isEmpty())
            s.append(String.format("/title:%s", Base64.encodeToString(title.getBytes(), Base64.DEFAULT)));
        if (album != null && !album.isEmpty())
            s.append(String.format("/album:%s", Base64.encodeToString(album.getBytes(), Base64.DEFAULT)));
        if (label != null && !label.isEmpty())
            s.append(String.format("/label:%s", Base64.encodeToString(label.getBytes(), Base64.DEFAULT)));
        if (labelNum != null && !labelNum.isEmpty())
           s.append(String.format("/label_num:%s", Base64.encodeToString(labelNum.getBytes(), Base64.DEFAULT)));

        return s.toString();
    }

    /**
     * Same scheme as the overload above but with a classical field set, and pairs here are joined
     * with a backslash, not a slash. A caller that switches between overloads gets a different
     * separator in the result.
     */
    public static String formatSearchParams(int limit, int offset, String composer, String title, String album, String label, String labelNum, String orchestra, String conductor, String soloist) {
        StringBuilder s = new StringBuilder("limit:" + Base64.encodeToString(Integer.toString(limit).getBytes(), Base64.DEFAULT));
        s.append(String.format("\\offset:%s", Base64.encodeToString(Integer.toString(offset).getBytes(), Base64.DEFAULT)));

        if (composer != null && !composer.isEmpty())
            s.append(String.format("\\composer:%s", Base64.encodeToString(composer.getBytes(), Base64.DEFAULT)));
        if (title != null && !title.isEmpty())
            s.append(String.format("\\title:%s", Base64.encodeToString(title.getBytes(), Base64.DEFAULT)));
        if (album != null && !album.isEmpty())
            s.append(String.format("\\album:%s", Base64.encodeToString(album.getBytes(), Base64.DEFAULT)));
        if (label != null && !label.isEmpty())
            s.append(String.format("\\label:%s", Base64.encodeToString(label.getBytes(), Base64.DEFAULT)));
        if (labelNum != null && !labelNum.isEmpty())
            s.append(String.format("\\label_num:%s", Base64.encodeToString(labelNum.getBytes(), Base64.DEFAULT)));
        if (orchestra != null && !orchestra.isEmpty())
            s.append(String.format("\\orchestra:%s", Base64.encodeToString(orchestra.getBytes(), Base64.DEFAULT)));
        if (conductor != null && !conductor.isEmpty())
            s.append(String.format("\\conductor:%s", Base64.encodeToString(conductor.getBytes(), Base64.DEFAULT)));
        if (soloist != null && !soloist.isEmpty())
            s.append(String.format("\\soloist:%s", Base64.encodeToString(soloist.getBytes(), Base64.DEFAULT)));

        return s.toString();
    }

    /**
     * Adding 0.5 before the int cast rounds a positive result to the nearest pixel instead of
     * truncating. For example, at density 2.0, 10.5 dp gives 21.0 + 0.5 = 21.5, which casts to 21,
     * while 10.8 dp gives 21.6 + 0.5 = 22.1, which casts to 22.
     */
    public static int dpToPx(Context c, float dp) {
        float d = c.getResources().getDisplayMetrics().density;
        return (int)(dp * d + 0.5f);
    }

    /**
     * getDeclaredField finds only fields declared on clazz itself, not inherited ones, so pass the
     * declaring class. Any failure is logged and returns null, which a caller cannot tell apart
     * from a field whose value is null; instance may be null for static fields.
     */
    public static Object getFieldValue(Class<?> clazz, String fieldName, Object instance) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        }
        catch (Exception ex) {
            Log.w("CPR", Log.getStackTraceString(ex));
            return null;
        }
    }

    /**
     * Failures such as a missing field or a type mismatch are only logged, so the caller gets no
     * signal that the write did not happen.
     */
    public static void setFieldValue(Class<?> clazz, String fieldName, Object instance, Object value) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(instance, value);
        }
        catch (Exception ex) {
            Log.w("CPR", Log.getStackTraceString(ex));
        }
    }

    /**
     * parameterTypes must match the declared signature exactly for the lookup to succeed. An
     * exception thrown inside the invoked method arrives wrapped in InvocationTargetException and
     * is caught here too, so it also comes back as null.
     */
    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object instance, Object... args) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(instance, args);
        }
        catch (Exception ex) {
            Log.w("CPR", Log.getStackTraceString(ex));
            return null;
        }
    }

    /**
     * Off by default until setPushEnabled stores true.
     */
    public static boolean isPushEnabled(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        return preferences.getBoolean(PUSH_ENABLED, false);
    }

    public static void setPushEnabled(Context context, boolean pushEnabled) {
        PrefHelper.savePref(context, PUSH_ENABLED, pushEnabled);
    }

    /**
     * Unlike the other settings, this one defaults to true when never set.
     */
    public static boolean playHLSStream(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        return preferences.getBoolean(PLAY_HLS_STREAM, true);
    }

    public static void setPlayHLSStream(Context context, boolean playHLSStream) {
        PrefHelper.savePref(context, PLAY_HLS_STREAM, playHLSStream);
    }

    /**
     * Defaults to false, so playback does not start at launch unless the user enabled it.
     */
    public static boolean shouldPlayOnLaunch(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        return preferences.getBoolean(PLAY_ON_LAUNCH_KEY, false);
    }

    public static void setPlayOnLaunch(Context context, boolean playOnLaunch) {
        PrefHelper.savePref(context, PLAY_ON_LAUNCH_KEY, playOnLaunch);
    }

    /**
     * Turns the stored "hh:mm a" text into the next epoch time at which that clock time occurs, or
     * returns 0 when nothing is stored or parsing fails. For example, "07:30 PM" is lowercased to
     * "07:30 pm" and parsed as 19:30; today's date is kept and the seconds are set to 0.
     */
    public static long getAlarmSetMs(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        String timeStr = preferences.getString("ALARM_TIME", "");
        Calendar alarmTime = Calendar.getInstance();
        Calendar currInstance = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        if (!timeStr.isEmpty()) {
            // The pattern uses the device's default locale, so the stored text must match that
            // locale's AM/PM markers after lowercasing.
            SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
            try {
                // Only hour and minute are taken from the parsed value, because parsing a time
                // alone yields a date on 1 January 1970.
                alarmTime.setTime(format.parse(timeStr.toLowerCase()));
                cal.set(Calendar.HOUR_OF_DAY, alarmTime.get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, alarmTime.get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, 0);
                long alarmMs = cal.getTimeInMillis();
                // if time is before current instant then add a day
                if (cal.getTimeInMillis() <= currInstance.getTimeInMillis()) {
                    alarmMs = cal.getTimeInMillis() + (24 * 60 * 60 * 1000);
                }
                return alarmMs;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Does nothing unless a positive time is stored under this key; a value of 0 means no alarm.
     */
    public static void setAlarm(Context context) {
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        long alarmTime = preferences.getLong("ALARM_SET_MS", 0);
        if (alarmTime > 0) {
            // Cancelling first clears any pending alarm that uses the same PendingIntent before
            // the new one is set.
            cancelAlarm(context);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the time arrives;
            // set delivers the alarm once.
            mgr.set(AlarmManager.RTC_WAKEUP, alarmTime, getAlarmIntent(context));

            // The boot receiver is switched on only while an alarm is scheduled; cancelAlarm
            // switches it off again. DONT_KILL_APP keeps the running process alive while the
            // component state changes.
            ComponentName bootReceiver = new ComponentName(context, BootReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Works even when no alarm is pending, because cancelling an unmatched PendingIntent does
     * nothing. It always leaves the boot receiver disabled.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.cancel(getAlarmIntent(context));

        ComponentName bootReceiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(bootReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Uses the same request code and intent on every call, so setAlarm and cancelAlarm refer to
     * one matching PendingIntent. That is what lets cancel remove the alarm that was set.
     */
    public static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * The stored name is what isPlayingStream compares against the live stream names.
     */
    public static void setCurrentStream(Context context, String stream){
        PrefHelper.savePref(context, "CURRENT_STREAM", stream);
    }

    /**
     * Returns an empty string when nothing has been stored yet.
     */
    public static String getCurrentStream(Context context){
        SharedPreferences preferences = PrefHelper.getSharedPreferences(context);
        return preferences.getString("CURRENT_STREAM", "");
    }

    /**
     * Rebuilds a show's episode list in feed order. It reuses any stored episode with the same
     * title so that saved state such as the played flag carries over, and creates a new
     * PodcastEpisode for each unseen item.
     */
    public static PodcastEpisodeList createEpisodeList(MainActivity mainActivity, String episodeKey, RssFeed rssFeed) {
        PodcastEpisodeList currEpisodeList = null;
        try {
            // Unparsable JSON is swallowed here and leaves the list null, so every item is then
            // treated as new; Gson also returns null for the empty default.
            currEpisodeList = new Gson().fromJson(PrefHelper.getSharedPreferences(mainActivity).getString(episodeKey, ""), PodcastEpisodeList.class);
        }
        catch (Exception e) {}

        PodcastEpisodeList newEpisodeList = new PodcastEpisodeList();
        // With a null or empty feed, an empty list is returned and the stored list is left
        // untouched rather than overwritten.
        if (rssFeed != null && rssFeed.getRssItems() != null && rssFeed.getRssItems().size() > 0) {
            for (RssItem rssItem : rssFeed.getRssItems()) {

                PodcastEpisode episode = null;
                if (currEpisodeList != null)
                    episode = currEpisodeList.getEpisode(rssItem.getTitle());

                if (episode != null)
                    newEpisodeList.addEpisode(episode);
                else
                    newEpisodeList.addEpisode(new PodcastEpisode(rssItem, rssFeed.getTitle()));
            }
            // The saved list holds only the current feed items, so stored episodes that dropped
            // out of the feed are discarded.
            PrefHelper.savePref(mainActivity, episodeKey, new Gson().toJson(newEpisodeList));
        }
        return newEpisodeList;
    }

    /**
     * Appends the episode to the end of the playlist unless an entry with the same title is
     * already there, which keeps titles unique within the playlist.
     */
    public static void addToPlaylist(Context c, PodcastEpisode episode) {
        PodcastEpisodeList podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("MY_PLAYLIST_EPISODES_KEY", ""), PodcastEpisodeList.class);
        // Gson returns null for the empty default string, so the first addition starts a fresh
        // list.
        if (podcastEpisodes == null)
            podcastEpisodes = new PodcastEpisodeList();

        for (PodcastEpisode e : podcastEpisodes.getEpisodes()) {
            if (e.getRssItem().getTitle().equals(episode.getRssItem().getTitle()))
                return;
        }

        podcastEpisodes.addEpisode(episode);
        PrefHelper.savePref(c, "MY_PLAYLIST_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
    }

    /**
     * Removes only the first entry whose title matches and saves the list even when nothing
     * matched.
     */
    public static void removeFromPlaylist(Context c, PodcastEpisode episode) {
        PodcastEpisodeList podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("MY_PLAYLIST_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes == null) return;

        for (PodcastEpisode e : podcastEpisodes.getEpisodes()) {
            if (e.getRssItem().getTitle().equals(episode.getRssItem().getTitle())) {
                podcastEpisodes.getEpisodes().remove(podcastEpisodes.getEpisodes().indexOf(e));
                // Breaking right after the removal avoids continuing the for-each loop over a list
                // that was just modified, which would throw ConcurrentModificationException.
                break;
            }
        }
        PrefHelper.savePref(c, "MY_PLAYLIST_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
    }

    /**
     * Reports membership by title only, so a different episode object with the same title counts
     * as present.
     */
    public static boolean isInPlaylist(Context c, PodcastEpisode episode) {
        PodcastEpisodeList podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("MY_PLAYLIST_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes == null) return false;

        for (PodcastEpisode e : podcastEpisodes.getEpisodes()) {
            if (e.getRssItem().getTitle().equals(episode.getRssItem().getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads each show's stored list and the playlist in turn, finds the episode by title and sets
     * its played flag. Only lists that contain it are saved back, so one episode that sits in both
     * a show list and the playlist is marked in both.
     */
    public static void markPodcastAsPlayed(Context c, PodcastEpisode episode) {
        PodcastEpisodeList podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("ON_SOMETHING_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "ON_SOMETHING_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("PURPLISH_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "PURPLISH_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("THE_TAXMAN_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "THE_TAXMAN_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("COLORADO_MATTERS_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "COLORADO_MATTERS_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("INSIDE_TRACK_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "INSIDE_TRACK_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("CENTENNIAL_SOUNDS_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "CENTENNIAL_SOUNDS_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("BEETHOVEN_9_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "BEETHOVEN_9_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("GREAT_COMPOSERS_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "GREAT_COMPOSERS_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("OPEN_AIR_SESSIONS_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "OPEN_AIR_SESSIONS_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }

        // The playlist holds its own copies of episodes, so it has to be marked separately from
        // the show lists.
        podcastEpisodes = new Gson().fromJson(PrefHelper.getSharedPreferences(c).getString("MY_PLAYLIST_EPISODES_KEY", ""), PodcastEpisodeList.class);
        if (podcastEpisodes != null) {
            PodcastEpisode po = podcastEpisodes.getEpisode(episode.getRssItem().getTitle());
            if (po != null) {
                po.setHasBeenPlayed(true);
                PrefHelper.savePref(c, "MY_PLAYLIST_EPISODES_KEY", new Gson().toJson(podcastEpisodes));
            }
        }
    }

    /**
     * Encodes the UTF-8 bytes with NO_WRAP so the result has no line breaks. If encoding fails,
     * the original term is returned unchanged; a null term throws instead.
     */
    public static String encodeSearchTerm(String searchTerm) {
        String term = searchTerm;
        try {
            term = Base64.encodeToString(term.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Log.e("CPR", "Error encoding search term.", e);
        }
        return term;
    }

    /**
     * True only for the three live stream names; an empty value or any other stored name gives
     * false.
     */
    public static boolean isPlayingStream(Context context) {
        String currStreamPlayed = Utils.getCurrentStream(context);
        return "Indie 102.3".equals(currStreamPlayed) ||
                "Classical".equals(currStreamPlayed) ||
                "News".equals(currStreamPlayed);
    }

    /**
     * Maps the service name to a station ID: "Classical" gives 3, "Indie 102.3" gives 4, and
     * anything else, including null, gives 2. The campaign itself is returned if any of its
     * stations has that ID, otherwise null; nothing is filtered out of it.
     */
    public static Campaign getActiveCampaignByService(Campaign c, String service) {
        String id = "2";
        if ("Classical".equals(service)) {
            id = "3";
        }
        else if ("Indie 102.3".equals(service)) {
            id = "4";
        }

        if (c != null && c.getStation() != null) {
            for (CampaignStation cs : c.getStation()) {
                if (id.equals(cs.getId())) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * An episode-list key is replaced by that show's feed address before sending; any other value
     * passes through unchanged as the event action.
     */
    public static void sendStoryEvent(String idOrTitle, String url) {
        if ("BEETHOVEN_9_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/beethoven.podcast.rss";
        }
        else if ("CENTENNIAL_SOUNDS_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/centennial-sounds.podcast.rss";
        }
        else if ("ON_SOMETHING_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://feeds.feedburner.com/onsomethingpodcast";
        }
        else if ("PURPLISH_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/purplish.podcast.rss";
        }
        else if ("THE_TAXMAN_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/the-taxman.podcast.rss";
        }
        else if ("COLORADO_MATTERS_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/colorado_matters.podcast.rss";
        }
        else if ("GREAT_COMPOSERS_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/the-great-composers.podcast.rss";
        }
        else if ("INSIDE_TRACK_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/inside-track.podcast.rss";
        }
        else if ("OPEN_AIR_SESSIONS_EPISODES_KEY".equals(idOrTitle)) {
            idOrTitle = "https://www.cpr.org/rss/openair-sessions.podcast.rss";
        }

        Utils.sendEvent("VIEW_STORY", idOrTitle, url);
    }

    /**
     * The event uses the title as the action; the tracker comes from the application singleton, so
     * the application must already be created.
     */
    public static void sendEvent(String category, String title, String label) {
        Tracker t = CPRApplication.getInstance().getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(title)
                .setLabel(label).build());
    }

    public static MainActivity getMainActivityFromView(View v) {
        return getMainActivityFromContext(v.getContext());
    }

    /**
     * Walks down the chain of wrapped base contexts until it finds MainActivity. It returns null
     * when the chain ends without one, for example with the application context or a null
     * argument.
     */
    public static MainActivity getMainActivityFromContext(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof MainActivity) {
                return (MainActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }


    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Channels exist only on API 26 and later, so older devices skip this entirely. Creating a
     * channel again with the same ID does not add a second one, so the call can be repeated.
     */
    public static void createNotificationChannel(Context c) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "cpr_notification_channel";
            String description = "CPR notifications";
            // High importance lets notifications appear prominently, while lights, vibration and
            // the launcher badge are all turned off below.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            channel.setDescription(description);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
