/*
 * Builds share captions and links for live and on-demand audio from string resource templates and
 * hands them to one ShareHandler. shareFromPlayer chooses the path. In live mode it takes the
 * latest song plus a program name and URL, either from ShareNowPlayingSchedule or from the
 * now-playing song, then calls shareLiveAudio. Otherwise it shares the given segment on demand.
 * Every path ends in share, which forwards to the handler.
 */
package com.calravel.pma.feature.share.view

import android.content.Context
import android.text.Html

import com.calravel.App
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.entity.ShareNowPlayingSchedule

class ShareMethod(
    private val messageTemplates: MessageTemplates,
    private val getStationAccount: (Station?) -> String,
    private val shareHandler: ShareHandler) {

    fun shareFromPlayer(context: Context, station: Station, segment: Segment?) {
        if (App.audioService.isLiveMode) {
            val recentSong = PlaylistDatasource.getMostRecentSong(station.id)

            // A null result counts as not enabled, so the schedule is fetched and sharing happens
            // inside its callback.
            if (NowPlayingService.isProgramPanelEnabled(context) != true) {
                ShareNowPlayingSchedule.get { shareData ->
                    shareLiveAudio(context, station, recentSong, shareData.programName, shareData.programUrl)
                }
            } else {
                val programName = App.ctx()!!.nowPlaying().currentSong.value?.programName ?: ""
                shareLiveAudio(context, station, recentSong, programName, station.url)
            }
        } else {
            // Outside live mode a segment is required; a null one throws here.
            shareOnDemand(context, station, segment!!)
        }
    }

    fun shareLiveAudio(context: Context, station: Station, songInfo: SongInfo?, programName: String?, programUrl: String?) {
        // The music caption needs a song valid for the playlist, while the URL template below only
        // needs a non-null song, so the two choices can differ for the same song.
        val liveAudioCaption = if (PlaylistDatasource.isValidToShowInPlaylist(songInfo))
            context.getString(messageTemplates.liveAudioMusicCaption) else context.getString(messageTemplates.liveAudioCaption)

        val caption = ShareUtils.substituteVariables(liveAudioCaption, programName, null,
            getStationAccount(station), station.url, songInfo)

        val shareUrlTemplate = if(songInfo == null)
            context.getString(messageTemplates.liveAudioShareUrl) else context.getString(messageTemplates.liveAudioMusicShareUrl)

        val link = ShareUtils.processUrlTemplate(shareUrlTemplate, programUrl)

        share(context, caption, link)
    }

    fun shareOnDemand(
        context: Context, station:
        Station, segment: Segment) {
        // The segment title is parsed as HTML and reduced to plain text before it goes into the
        // caption.
        val segmentTitle = Html.fromHtml(segment.title).toString()
        val programTitle = segment.program?.title ?: ""

        shareOnDemand(context, station, segmentTitle, programTitle, segment.url, segment.hasVideo())
    }

    fun shareOnDemand(context: Context, station: Station?, title: String?, programTitle: String?, linkToContent: String?, isVideo: Boolean = false, message: String? = null) {
        val caption = if (isVideo)
            context.getString(messageTemplates.onDemandVideoCaption) else context.getString(messageTemplates.onDemandAudioCaption)

        // A given message replaces the caption outright; otherwise the template is filled with
        // program title, title, station account and station url, with no song.
        share(context, message ?: ShareUtils.substituteVariables(caption, programTitle, title,
            getStationAccount(station), station?.url, null), linkToContent)
    }

    fun share(context: Context, message: CharSequence?, url: String?) {
        shareHandler.share(context, message, url)
    }
}
