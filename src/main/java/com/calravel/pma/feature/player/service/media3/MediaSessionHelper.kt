/*
 * Builds and owns the single Media3 library session: the injected player is wrapped in
 * PmaPlayerWrapper together with a URI dispatcher, and the session callback answers controller and
 * browser requests. Browse requests go from onGetChildren to the dispatcher, whose mapping hands
 * them to PmaBrowserUriRequestHandler; the root item from onGetLibraryRoot supplies the first id
 * to browse. Two custom buttons, rewind and forward, are published as the custom layout, granted
 * to each controller on connect and handled in onCustomCommand. Declaration order matters: the
 * dispatcher must exist before the wrapper, and the buttons before the session.
 */
package com.calravel.pma.feature.player.service.media3

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.calravel.R
import com.calravel.pma.StationService
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.service.common.BrowserUriRequestMapping
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager
import com.calravel.rbm.api.RbmWebApi

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MediaSessionHelper @Inject constructor(
    @ApplicationContext context: Context,
    player: Player,
    stationService: StationService,
    pmaMediaNotificationManager: PmaMediaNotificationManager,
    rbmWebApi: RbmWebApi,
) {
    internal val pmaMediaUriDispatcher: PmaMediaUriDispatcher = PmaMediaUriDispatcher(
        UriDispatcher.Mapping(
            BrowserUriRequestMapping::class.java,
            PmaBrowserUriRequestHandler(context, stationService, rbmWebApi)
        ),
        Uri.parse("pma://media.service/browser"),
        { query -> Uri.parse("pma://media.service/browser/search").buildUpon().appendQueryParameter("q", query).build()}
    )
    /**
     * Button list in enum order, rewind then forward; used both for the custom layout and to grant
     * the matching session commands in onConnect.
     */
    private val notificationPlayerCustomCommandButtons: List<CommandButton>
    private val session: MediaLibraryService.MediaLibrarySession
    internal val playerWrapper: PmaPlayerWrapper
    /**
     * Returned for every library root request; browsers then ask for its children using its id as
     * parentId.
     */
    internal val rootMediaItem: MediaItem

    init {
        notificationPlayerCustomCommandButtons =
            NotificationPlayerCustomCommandButton.entries.map { it.commandButton }
        // Kotlin runs property initializers and init blocks in textual order, so
        // pmaMediaUriDispatcher is already set here.
        playerWrapper = PmaPlayerWrapper(player, pmaMediaUriDispatcher)
        // The session needs the wrapper as its player, which is why it is built only after the
        // wrapper exists.
        session = MediaLibraryService.MediaLibrarySession
            .Builder(context, playerWrapper, PmaSessionCallback())
            .build()
            .apply {
                setCustomLayout(notificationPlayerCustomCommandButtons)
            }
        // Browsable but not playable, so controllers can open it but not start it; its id sits
        // under the dispatcher's base URI.
        rootMediaItem = MediaItem.Builder()
            .setMediaId("pma://media.service/browser/root")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setMediaType(21)
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .build()
            ).build()
    }

    fun getSession() = session

    inner class PmaSessionCallback : MediaLibraryService.MediaLibrarySession.Callback {
        @OptIn(UnstableApi::class)
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            val connectionResult = super.onConnect(session, controller)
            // Starts from the default commands and adds each button's command; without this step
            // controllers would not be allowed to send the rewind and forward commands to
            // onCustomCommand.
            val builder = connectionResult.availableSessionCommands.buildUpon()
            for (commandButton in notificationPlayerCustomCommandButtons) {
                commandButton.sessionCommand?.let { builder.add(it) }
            }
            return MediaSession.ConnectionResult.accept(
                builder.build(), connectionResult.availablePlayerCommands
            )
        }

        @OptIn(UnstableApi::class)
        override fun onPostConnect(session: MediaSession, controller: MediaSession.ControllerInfo) {
            super.onPostConnect(session, controller)
            if (!notificationPlayerCustomCommandButtons.isEmpty()) {
                // Set the custom layout of the session.
                session.setCustomLayout(
                    notificationPlayerCustomCommandButtons
                )
            }
        }

        @OptIn(UnstableApi::class)
        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            // The two checks are independent; an action matching neither falls through and still
            // reports success. seekBack and seekForward move by the player's own seek increments.
            if (customCommand.customAction == NotificationPlayerCustomCommandButton.REWIND.customAction) {
                session.player.seekBack()
            }
            if (customCommand.customAction == NotificationPlayerCustomCommandButton.FORWARD.customAction) {
                session.player.seekForward()
            }
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }

        override fun onGetLibraryRoot(
            session: MediaLibraryService.MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: MediaLibraryService.LibraryParams?
        ): ListenableFuture<LibraryResult<MediaItem>> {
            // params are ignored, so every browser gets the same root.
            return Futures.immediateFuture(LibraryResult.ofItem(rootMediaItem, null))
        }

        /**
         * page, pageSize and params are ignored; the dispatcher yields the whole child list, an
         * empty list when nothing is found, or an error result on failure.
         */
        override fun onGetChildren(
            session: MediaLibraryService.MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: MediaLibraryService.LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> =
            pmaMediaUriDispatcher.requestMediaItems(parentId)

        /**
         * Passes the controller's items, start index and start position through unchanged, so the
         * player receives exactly what was sent.
         */
        @OptIn(UnstableApi::class)
        override fun onSetMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
            startIndex: Int,
            startPositionMs: Long
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            return Futures.immediateFuture(
                MediaSession.MediaItemsWithStartPosition(
                    mediaItems,
                    startIndex,
                    startPositionMs
                )
            )
        }
    }

    /**
     * Each constant uses the same string for customAction and for its button's SessionCommand,
     * which is what lets onCustomCommand match an incoming command to a constant.
     */
    enum class NotificationPlayerCustomCommandButton(
        val customAction: String,
        val commandButton: CommandButton
    ) {
        REWIND(
            customAction = CUSTOM_COMMAND_REWIND_ACTION_ID,
            commandButton = CommandButton.Builder()
                .setDisplayName("Rewind")
                .setSessionCommand(SessionCommand(CUSTOM_COMMAND_REWIND_ACTION_ID, Bundle()))
                .setIconResId(R.drawable.ic_player_rewind_10)
                .build()
        ),
        FORWARD(
            customAction = CUSTOM_COMMAND_FORWARD_ACTION_ID,
            commandButton = CommandButton.Builder()
                .setDisplayName("Forward")
                .setSessionCommand(SessionCommand(CUSTOM_COMMAND_FORWARD_ACTION_ID, Bundle()))
                .setIconResId(R.drawable.ic_player_fast_forward_30)
                .build()
        )
    }

    companion object {
        private const val TAG = "PmaMediaSessionHelper"

        /**
         * Shared by the enum's customAction and its SessionCommand, so changing a value changes
         * both together.
         */
        private const val CUSTOM_COMMAND_REWIND_ACTION_ID = "REWIND_15"
        private const val CUSTOM_COMMAND_FORWARD_ACTION_ID = "FAST_FWD_15"
    }
}
