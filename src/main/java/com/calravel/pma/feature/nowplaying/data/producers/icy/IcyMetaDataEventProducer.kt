/*
 * Feeds live ICY stream metadata for one station into song lookup, and clears that station's
 * stored playlist once its last update is older than the now-playing threshold. On construction it
 * registers itself with the shared audio service both as a player callback and as an ICY metadata
 * listener. Player state changes drive the expiry check, either at once when playback becomes
 * ready to play or after a timer. Switching to live keeps the metadata listener only when the live
 * station equals this producer's station.
 */
package com.calravel.pma.feature.nowplaying.data.producers.icy

import com.calravel.App
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.stream.icy.IcyMetadata
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasourceHelper
import com.calravel.pma.feature.nowplaying.data.producers.NpEventProducer
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.data.IcyMetadataHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.threeten.bp.Instant

class IcyMetaDataEventProducer(private val station: Station) : NpEventProducer, OnIcyMetadataListener, Player.Callback {
    private val audioService: Player = App.audioService

    /**
     * Each key/value pair is looked up separately under this station's id, so an empty metadata
     * map triggers no lookup.
     */
    override fun onMetadata(metadata: IcyMetadata) {
        for ((key, value) in metadata.data) {
            IcyMetadataHelper.searchSongInfo(key, value, station.id)
        }
    }

    override fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {
        val stationId = station.id
        val expirationMillis = NpService.threshold.toMillis()
        // Ready-and-playing checks expiry immediately: with a 5-minute threshold, a last update at
        // 10:00 and now at 10:06, 10:05 is before 10:06, so the playlist is cleared; at 10:04 it
        // is kept.
        if (state == PlaybackState.READY && playWhenReady) {
            PlaylistDatasourceHelper.getPlaylistLastUpdate(stationId)
                    .map { it.first }
                    .filter { // The playlist is not expired - don't clean it up.
                        return@filter it.plusMillis(expirationMillis).isBefore(Instant.now())
                    }
                    .ifPresent {
                        val playlist = PlaylistDatasource.getPlaylist(stationId)
                        playlist.clear()
                    }
        } else if (state === PlaybackState.ENDED || state === PlaybackState.READY) {
            // Re-check the playlist once the expiration threshold has passed.
            Completable.timer(expirationMillis, TimeUnit.MILLISECONDS)
                    .subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {}

                        override fun onComplete() {
                            // The threshold is read again when the timer fires, so the check uses
                            // the current value, which may differ from the one used for the delay.
                            val thresholdMillis = NpService.threshold.toMillis()
                            PlaylistDatasourceHelper.getPlaylistLastUpdate(stationId)
                                    .map { it.first }
                                    .filter { it.plusMillis(thresholdMillis).isBefore(Instant.now()) }
                                    .ifPresent { PlaylistDatasource.getPlaylist(stationId).clear() }
                        }

                        override fun onError(e: Throwable) {}
                    })
        }
    }

    override fun onSwitchToLive(station: Station?) {
        // A null station never equals this.station, so it takes the removal branch.
        if (this.station == station) {
            // Removing before adding means the listener is registered once through this branch
            // whether or not it was already registered.
            audioService.removeIcyMetadataListener(this)
            audioService.addIcyMetadataListener(this)
        } else {
            audioService.removeIcyMetadataListener(this)
        }
    }

    /**
     * Runs after audioService is initialised, so both registrations target the same service
     * instance.
     */
    init {
        audioService.addCallback(this)
        audioService.addIcyMetadataListener(this)
    }
}
