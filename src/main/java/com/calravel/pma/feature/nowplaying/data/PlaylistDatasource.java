/*
 * Keeps a per-source song history through PlaylistDatasourceHelper and decides when a new song
 * report is worth storing. A station id is first mapped to a storage key by source(), which every
 * lookup and update uses. addSong compares the incoming info with the latest stored song, runs an
 * artwork search on an IO thread when something changed, then hands the result to the helper on
 * the main thread. Validity checks decide which entries count as songs for the playlist or as
 * program data for the audio panel, and sendBroadcast tells local receivers which kind of data
 * changed.
 */
package com.calravel.pma.feature.nowplaying.data;

import static com.calravel.commons.lang.LangUtils.isNotEmpty;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.Objects;
import com.annimon.stream.Optional;
import com.calravel.App;
import com.calravel.pma.common.rbm.entity.NpDataFormat;
import com.calravel.pma.common.rbm.entity.Stream;
import com.calravel.pma.feature.nowplaying.logic.SearchArtworkUrlUseCasesKt;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Deque;
import java.util.List;

/**
 * @see PlaylistDatasourceHelper
 */
public class PlaylistDatasource {

    public static final String UPDATE_PLAYLIST_BROADCAST = "com.calravel.updateplaylistbroadcast";
    /**
     * Key of the int extra that carries SONG or NOT_SONG in the UPDATE_PLAYLIST_BROADCAST intent.
     */
    public static final String EXTRA_RECIPIENT = App.keys.extra("recipient");

    public static final int SONG = 0b001;
    public static final int NOT_SONG = 0b010;

    static final String TAG = "PlaylistDatasource";

    public static Deque<SongInfo> getPlaylist(int sourceId) {
        return PlaylistDatasourceHelper.getPlaylist(source(sourceId));
    }

    /**
     * Stations whose live format is ICY metadata are keyed by their default stream URL. Every
     * other case, including an unknown station or a missing stream, is keyed by the id as text, so
     * station 42 without a stream gives "42".
     */
    static String source(int sourceId) {
        var station = App.ctx().model().getStation(sourceId);
        if (station == null) {
            Log.w(TAG, "Can't get source: station not found!");
            return String.valueOf(sourceId);
        }
        return station.getDisplayLiveStreamFormat() == NpDataFormat.ICY_METADATA ?
                Optional.ofNullable(station.getDefaultStream())
                        .map(Stream::getUrl)
                        .orElse(String.valueOf(sourceId)) :
                String.valueOf(sourceId);
    }

    @Nullable
    public static SongInfo getMostRecentSong(int sourceId) {
        return PlaylistDatasourceHelper.getMostRecentSong(source(sourceId));
    }

    /**
     * Keeps only entries that have at least one song field set, so program-only entries stay out
     * of the playlist.
     */
    public static List<SongInfo> getPlaylistForPlaylist(int sourceId) {
        return com.annimon.stream.Stream.of(getPlaylist(sourceId))
                .filter(PlaylistDatasource::isValidToShowInPlaylist)
                .toList();
    }

    public static void addSong(int sourceId, SongInfo songInfo) {
        var source = source(sourceId);
        // Info with neither song nor program fields counts as null, so an empty report is handled
        // as clearing the current song.
        var updatedInfo = isValidToUpdate(songInfo) ? songInfo : null;

        var recentSong = PlaylistDatasourceHelper.getMostRecentSong(source);
        // Relies on SongInfo equality. An identical repeat report, or null when nothing is stored,
        // does no work at all.
        final boolean hasNoChanges = Objects.equals(updatedInfo, recentSong);

        final Completable completable;
        // True when either side is null or the song fields differ. If the same track arrives with
        // only a new program name, this is false and only the program image is searched.
        final boolean songChanged = !hasNoChanges &&
                (updatedInfo == null || recentSong == null || !updatedInfo.equalsSongPart(recentSong));

        if (!hasNoChanges) {
            if (songChanged && updatedInfo != null) {
                completable = Completable.fromAction(() -> {
                    // The station which data was fetched for.
                    var station = App.ctx().model().getStation(sourceId);
                    SearchArtworkUrlUseCasesKt.searchForImage(updatedInfo, station);
                });
            } else if (updatedInfo != null) {
                completable = Completable.fromAction(() -> {
                    var station = App.ctx().model().getStation(sourceId);
                    SearchArtworkUrlUseCasesKt.searchImageForProgram(updatedInfo, station);
                });
            } else { // That is, updatedInfo is null
                // New info is null but something was stored, so there is no artwork to find and
                // only the update below runs.
                completable = Completable.complete();
            }

            // The artwork search runs on the IO scheduler. doAfterTerminate runs updateSongInfo on
            // the main thread whether the search completes or fails, and onErrorComplete stops the
            // error from reaching the empty subscriber.
            completable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doAfterTerminate(() ->
                            PlaylistDatasourceHelper.updateSongInfo(sourceId, updatedInfo, songChanged, source))
                    .doOnError(t -> {
                    })
                    .onErrorComplete()
                    .subscribe();
        }
    }

    /**
     * A report is kept if it is usable either in the playlist or in the audio panel.
     */
    private static boolean isValidToUpdate(SongInfo songInfo) {
        return isValidToShowInPlaylist(songInfo) || isValidToShowInAudioPanel(songInfo);
    }

    public static boolean isValidToShowInPlaylist(SongInfo songInfo) {
        return songInfo != null && (
                isNotEmpty(songInfo.getTrackName()) ||
                        isNotEmpty(songInfo.getArtistName()) ||
                        isNotEmpty(songInfo.getComposerName()) ||
                        isNotEmpty(songInfo.getEnsembles()) ||
                        isNotEmpty(songInfo.getConductor())
        );
    }

    /**
     * Program name or program period alone is enough for the audio panel, even with no track data.
     */
    public static boolean isValidToShowInAudioPanel(SongInfo songInfo) {
        return songInfo != null && (
                isNotEmpty(songInfo.getProgramName()) ||
                        isNotEmpty(songInfo.getProgramPeriod())
        );
    }

    /**
     * Sent through LocalBroadcastManager, so it reaches only receivers in this app's process.
     */
    public static void sendBroadcast(boolean isSong) {
        var intent = new Intent()
                .setAction(UPDATE_PLAYLIST_BROADCAST)
                .putExtra(EXTRA_RECIPIENT, isSong ? SONG : NOT_SONG);

        LocalBroadcastManager.getInstance(App.ctx()).sendBroadcast(intent);
    }

    private static <T> T nullAndLogWarning(String tag, String message) {
        Log.w(tag, message);
        return null;
    }
}
