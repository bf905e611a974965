/*
 * Reads and writes app settings in one named shared-preferences file. These cover the chosen
 * stations and their order, stored credentials and logins, membership state, the alarm and sleep
 * timer, and counters for starts and prompts. Most entries are getter and setter pairs over
 * getPrefs() that write with apply(), so a new value is readable at once while the disk write
 * happens in the background. A few use typed Pref fields from the base class, and the station id
 * lists go through them with a Gson type token. The credentials provider reads through
 * restoreCreds, so other code can ask for the stored login on demand.
 */
package com.calravel.configuration;

import android.content.Context;

import com.calravel.commons.android.app.BaseApp;
import com.calravel.commons.android.app.SimplePreferences;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.common.rbm.gw.CredentialsProvider;
import com.calravel.rbm.Credentials;
import com.google.common.base.Strings;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's settings, kept in the "settings" shared preferences. Every instance reads and writes
 * the same file, so instances never disagree.
 */
public class SettingsProvider extends SimplePreferences {

    /**
     * Created on the first getInstance call with the application context and kept for the life of
     * the process.
     */
    private static SettingsProvider sInstance;

    /**
     * Typed entries from the base class over the same file; the second argument is the default
     * each is created with.
     */
    public final PrefInt sleepTimerUserInputMinutes = prefInt("sleepTimerUserInputMinutes", 0);
    public final PrefLong sleepTimerTime = prefLong("sleepTimerTime", 0L);
    public final PrefString tutorialShownForAppVersion = prefString("tutorialShownForAppVersion", null);
    public final PrefLong notificationStatus = prefLong("notificationStatus", -1L);

    /**
     * The anonymous TypeToken subclass keeps List<Integer> past erasure, so the stored list reads
     * back as that type. The default is null, which copyOf turns into an empty list.
     */
    private final Pref<List<Integer>> allStationIds = pref("allStationIds", new TypeToken<List<Integer>>() {}.getType(), null);
    private final Pref<List<Integer>> groupStationIds = pref("groupStationIds", new TypeToken<List<Integer>>() {}.getType(), null);

    /**
     * Each method reads the preferences again, so credentials stored or cleared later are seen
     * through the same provider object. isValidCredentials thus reads them twice.
     */
    private final CredentialsProvider credentialsProvider = new CredentialsProvider() {
        @Override
        public String getLogin() {
            Credentials creds = restoreCreds();
            return creds == null ? null : creds.username;
        }

        @Override
        public String getPassword() {
            Credentials creds = restoreCreds();
            return creds == null ? null : creds.password;
        }

        @Override
        public boolean isValidCredentials() {
            // Stored empty strings count as invalid even though restoreCreds returns a non-null
            // Credentials for them.
            return !Strings.isNullOrEmpty(getLogin()) && !Strings.isNullOrEmpty(getPassword());
        }
    };

    public SettingsProvider(Context context) {
        super(context, "settings");
    }

    /**
     * For code that cannot have the settings injected.
     */
    public static synchronized SettingsProvider getInstance() {
        // The synchronized method keeps two first calls on different threads from creating two
        // instances.
        if (sInstance == null) {
            sInstance = new SettingsProvider(BaseApp.getInstance());
        }
        return sInstance;
    }

    // Station

    public int getStationId() {
        // 0 when no station id was stored.
        return getPrefs().getInt("stationId", 0);
    }

    public void setStationId(int stationId) {
        getPrefs().edit().putInt("stationId", stationId).apply();
    }

    public void setStationName(String stationName) {
        getPrefs().edit().putString("stationName", stationName).apply();
    }

    /**
     * The station last selected on the live screen; the primary station until one is selected.
     */
    public int getSelectedStationId() {
        // The default is read at call time, so until a selection is stored this follows every
        // change of stationId. It is 0 when neither is set.
        return getPrefs().getInt("selectedStationId", getStationId());
    }

    public void setSelectedStationId(int stationId) {
        getPrefs().edit().putInt("selectedStationId", stationId).apply();
    }

    /**
     * The ids of all the user's stations in their order; a new list the caller may change.
     */
    public List<Integer> getAllStationIds() {
        // A copy, so changes by the caller reach storage only through setAllStationIds.
        return copyOf(allStationIds.get());
    }

    public void setAllStationIds(List<Integer> ids) {
        allStationIds.set(new ArrayList<>(ids));
    }

    /**
     * The ids of the stations of the station group, as last loaded.
     */
    public List<Integer> getGroupStationIds() {
        return copyOf(groupStationIds.get());
    }

    public void setGroupStationIds(List<Integer> ids) {
        groupStationIds.set(new ArrayList<>(ids));
    }

    public long getLargeVisualPlayTime(Station station) {
        // One key per station: station 42 reads "largeVisualPlayTime.42", and it is 0 when that
        // station has none.
        return getPrefs().getLong("largeVisualPlayTime." + station.getId(), 0L);
    }

    public void setLargeVisualPlayTime(Station station, long time) {
        getPrefs().edit().putLong("largeVisualPlayTime." + station.getId(), time).apply();
    }

    // RBM account

    /**
     * Null when no credentials are stored.
     */
    public Credentials restoreCreds() {
        String login = getPrefs().getString("creds.login", null);
        String password = getPrefs().getString("creds.password", null);
        // A login without a password, or the reverse, also gives null.
        return login == null || password == null ? null : new Credentials(login, password);
    }

    public void storeCreds(Credentials creds) {
        // One editor writes both keys in a single apply, so they change together.
        getPrefs().edit()
                .putString("creds.login", creds.username)
                .putString("creds.password", creds.password)
                .apply();
    }

    public void clearCreds() {
        // Removes both keys together, after which restoreCreds and the provider return null.
        getPrefs().edit().remove("creds.login").remove("creds.password").apply();
    }

    /**
     * The stored RBM credentials, read anew on each call.
     */
    public CredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    // Authenticated content login

    public String getUserLogin() {
        // An empty string, not null, when no login is stored, unlike the membership getters below.
        return getPrefs().getString("userLogin", "");
    }

    public void setUserLogin(String userLogin) {
        getPrefs().edit().putString("userLogin", userLogin).apply();
    }

    public String getUserPassword() {
        return getPrefs().getString("userPassword", "");
    }

    public void setUserPassword(String userPassword) {
        getPrefs().edit().putString("userPassword", userPassword).apply();
    }

    public long getUserLoginTime() {
        return getPrefs().getLong("userLoginTime", 0L);
    }

    public void setUserLoginTime(long time) {
        getPrefs().edit().putLong("userLoginTime", time).apply();
    }

    public boolean isAccountDeletionRequested() {
        return getPrefs().getBoolean("accountDeletionRequested", false);
    }

    public void setAccountDeletionRequested(boolean requested) {
        getPrefs().edit().putBoolean("accountDeletionRequested", requested).apply();
    }

    // PBS Passport

    public String getPbsAuthProfilePid() {
        return getPrefs().getString("pbsAuthProfilePid", null);
    }

    public void setPbsAuthProfilePid(String pid) {
        getPrefs().edit().putString("pbsAuthProfilePid", pid).apply();
    }

    public String getPbsAuthProfileEmail() {
        return getPrefs().getString("pbsAuthProfileEmail", null);
    }

    public void setPbsAuthProfileEmail(String email) {
        getPrefs().edit().putString("pbsAuthProfileEmail", email).apply();
    }

    public String getPbsMvaultTestAccountHash() {
        return getPrefs().getString("pbsMvaultTestAccountHash", null);
    }

    public void setPbsMvaultTestAccountHash(String hash) {
        getPrefs().edit().putString("pbsMvaultTestAccountHash", hash).apply();
    }

    /**
     * Null until a membership expiry was stored.
     */
    public ZonedDateTime getPbsMvaulExpirationTime() {
        String time = getPrefs().getString("pbsMvaulExpirationTime", null);
        // The string is the ZonedDateTime.toString form written by the setter, which parse reads
        // back with its offset and zone. A string in another form throws DateTimeParseException.
        return time == null ? null : ZonedDateTime.parse(time);
    }

    public void setPbsMvaulExpirationTime(ZonedDateTime time) {
        // Putting a null string removes the key, so the getter returns null again.
        getPrefs().edit().putString("pbsMvaulExpirationTime", time == null ? null : time.toString()).apply();
    }

    public boolean isPbsMvaulExpirationPromptShown() {
        return getPrefs().getBoolean("pbsMvaulExpirationPromptShown", false);
    }

    public void setPbsMvaulExpirationPromptShown(boolean shown) {
        getPrefs().edit().putBoolean("pbsMvaulExpirationPromptShown", shown).apply();
    }

    public boolean isPbsMvaulExpirationPromptShownSecondTime() {
        // A separate key from the first-prompt flag, so the two showings are tracked
        // independently.
        return getPrefs().getBoolean("pbsMvaulExpirationPromptShownSecondTime", false);
    }

    public void setPbsMvaulExpirationPromptShownSecondTime(boolean shown) {
        getPrefs().edit().putBoolean("pbsMvaulExpirationPromptShownSecondTime", shown).apply();
    }

    // Alarm and sleep timer

    public boolean isAlarmEnabled() {
        return getPrefs().getBoolean("alarmEnabled", false);
    }

    public void setAlarmEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("alarmEnabled", enabled).apply();
    }

    /**
     * Null until an alarm time was stored.
     */
    public Date getAlarmTime() {
        // -1 marks an unset time, and any negative value reads as null.
        long time = getPrefs().getLong("alarmTime", -1L);
        return time < 0 ? null : new Date(time);
    }

    public void setAlarmTime(Date alarmTime) {
        // Stored as epoch milliseconds from the Date.
        getPrefs().edit().putLong("alarmTime", alarmTime.getTime()).apply();
    }

    /**
     * Stores that time of day on today's date.
     */
    public void setAlarmTime(LocalTime alarmTime) {
        // Uses the device's default zone. Called at 23:00 with 07:30, it stores 07:30 of the same
        // day, which has already passed.
        setAlarmTime(Date.from(alarmTime.atDate(LocalDate.now()).atZone(ZoneId.systemDefault()).toInstant()));
    }

    public boolean isSleepTimerEnabled() {
        return getPrefs().getBoolean("sleepTimerEnabled", false);
    }

    public void setSleepTimerEnabled(boolean enabled) {
        getPrefs().edit().putBoolean("sleepTimerEnabled", enabled).apply();
    }

    // App starts, tutorial, rate dialog, update prompt, push topics

    public boolean isFirstStart() {
        // True until setFirstStart(false) is stored.
        return getPrefs().getBoolean("firstStart", true);
    }

    public void setFirstStart(boolean firstStart) {
        getPrefs().edit().putBoolean("firstStart", firstStart).apply();
    }

    public int getStartsCount() {
        return getPrefs().getInt("startsCount", 0);
    }

    public void increaseStartsCount() {
        // Reads the stored count and writes one more, so 4 becomes 5.
        getPrefs().edit().putInt("startsCount", getStartsCount() + 1).apply();
    }

    public String getAppVersion() {
        return getPrefs().getString("appVersion", null);
    }

    public void setAppVersion(String appVersion) {
        getPrefs().edit().putString("appVersion", appVersion).apply();
    }

    public int getRateDialogCounter() {
        return getPrefs().getInt("rateDialogCounter", 0);
    }

    public void setRateDialogCounter(int counter) {
        getPrefs().edit().putInt("rateDialogCounter", counter).apply();
    }

    public long getRateDialogLastShowTime() {
        return getPrefs().getLong("rateDialogLastShowTime", 0L);
    }

    public void setRateDialogLastShowTime(long time) {
        getPrefs().edit().putLong("rateDialogLastShowTime", time).apply();
    }

    public int getMissedTimes() {
        return getPrefs().getInt("missedTimes", 0);
    }

    public void setMissedTimes(int missedTimes) {
        getPrefs().edit().putInt("missedTimes", missedTimes).apply();
    }

    public boolean isFcmTopicNotificationUsed() {
        return getPrefs().getBoolean("fcmTopicNotificationUsed", false);
    }

    public void setFcmTopicNotificationUsed(boolean used) {
        getPrefs().edit().putBoolean("fcmTopicNotificationUsed", used).apply();
    }

    private static List<Integer> copyOf(List<Integer> ids) {
        // Null, the never-stored case, becomes an empty list so callers never get null.
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }
}
