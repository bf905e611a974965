/*
 * Drives playback on a Cast receiver through the RemoteMediaClient of the current Cast session,
 * mapping the base player's prepare, play, pause and stop hooks onto remote calls. Each operation
 * looks up the client again from the CastContext and does nothing when no session exists.
 * Preparing an item registers a RemoteListener and loads the item with autoplay, and the listener
 * turns receiver player states into the base class's report calls. A seek requested before the
 * receiver is playing is held in pendingSeek and replayed on the next PLAYING update.
 */
package com.calravel.player.remote.cast;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.calravel.player.SbtMediaInfo;
import com.calravel.player.SbtMediaItem;
import com.calravel.player.SbtMediaSource;
import com.calravel.player.SbtPlayer;
import com.calravel.player.base.SbtPlayerBase;

public class SbtPlayerRemoteCast extends SbtPlayerBase {
	@Deprecated
	public final SbtMediaInfo info;

	private final CastContext castContext;
	/**
	 * One callback instance for the player's lifetime, so the unregister/register pair in
	 * onItemPrepared can remove an earlier registration of this same object.
	 */
	private final RemoteMediaClient.Callback mListener; // not null

	private static final String TAG = "SbtPlayerRemoteCast";
	/**
	 * Target position in msec waiting for the receiver to start playing; TIME_UNSET means no seek
	 * is waiting.
	 */
	private long pendingSeek = TIME_UNSET;
	/**
	 * Set on every prepare and true only for live items; it makes getPosition and getDuration
	 * return TIME_UNSET without querying the client.
	 */
	private boolean posCalcOptimizationEnabled = false;

	public SbtPlayerRemoteCast(CastContext castContext) {
		this.castContext = castContext;
		this.mListener = new RemoteListener();
		this.info = new SbtMediaInfo();
	}

	@Override
	public void seekTo(long msec) {
		RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
		if (remoteMediaClient == null) {
			return;
		}

		// A seek on non-seekable media is dropped and leaves pendingSeek as it was.
		if (CastHelper.isSeekable(remoteMediaClient)) {
			// Relies on the numeric order of the MediaStatus state constants: playing and the
			// states numbered above it seek at once, while idle or unknown defer the seek.
			if (remoteMediaClient.getPlayerState() >= MediaStatus.PLAYER_STATE_PLAYING) {
				remoteMediaClient.seek(CastHelper.buildSeekOptions(msec));
				pendingSeek = TIME_UNSET;
			} else {
				// Replayed by RemoteListener on PLAYING, where this method takes the branch above
				// and clears the value.
				pendingSeek = msec;
			}
		}

	}

	@Override
	public long getPosition() {
		if (posCalcOptimizationEnabled) return SbtPlayer.TIME_UNSET;

		RemoteMediaClient remoteMediaClient = getRemoteMediaClientForPosition();
		if (remoteMediaClient == null) {
			return SbtPlayer.TIME_UNSET;
		}

		return remoteMediaClient.getApproximateStreamPosition();
	}

	@Override
	public long getDuration() {
		if (posCalcOptimizationEnabled) return SbtPlayer.TIME_UNSET;

		RemoteMediaClient remoteMediaClient = getRemoteMediaClientForPosition();
		if (remoteMediaClient == null) {
			return SbtPlayer.TIME_UNSET;
		}

		return remoteMediaClient.getStreamDuration();
	}

	@Override
	public int getLoadingPercentage() {
		return 0;
	}

	@Override
	public long getBufferDuration() {
		return TIME_UNSET;
	}

	@Override
	public long getTimeToLive() {
		return 0L;
	}

	@Override
	protected void onItemPrepared(int newIndex, SbtMediaItem prepared, boolean playWhenReady) {
		RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
		if (remoteMediaClient == null) return;

		// Unregistering first keeps repeated prepares from registering the same callback twice.
		remoteMediaClient.unregisterCallback(mListener);
		remoteMediaClient.registerCallback(mListener);

    	MediaInfo mediaInfo = CastHelper.getCastMediaInfo(prepared);

    	// Autoplay is always set; the playWhenReady argument is not sent, and the internal play
    	// state is synced later from status updates.
    	remoteMediaClient.load(new MediaLoadRequestData.Builder()
    			.setMediaInfo(mediaInfo)
    			.setAutoplay(true)
    			.build());

    	posCalcOptimizationEnabled = prepared.getContentType() == SbtMediaSource.ContentType.ITEM_LIVE;
	}

	@Override
	protected void doPause() {
		RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
		if (remoteMediaClient == null) return;

		remoteMediaClient.pause();
	}

	@Override
	protected void doPlay() {
		RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
		if (remoteMediaClient == null) return;

		remoteMediaClient.play();
	}

	@Override
	protected void doStop() {
		RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
		if (remoteMediaClient == null) return;

		remoteMediaClient.stop();
	}

	/**
	 * Not cached, so every caller sees the session current at that moment; null when there is
	 * none.
	 */
	RemoteMediaClient getRemoteMediaClient() {
		CastSession session = castContext.getSessionManager().getCurrentCastSession();
		if(session == null) return null;
		return session.getRemoteMediaClient();
	}

	/**
	 * Null when there is no current item, no media source, or the current item is live; callers
	 * map null to TIME_UNSET.
	 */
	private RemoteMediaClient getRemoteMediaClientForPosition() {
		int curIndex = getCurrentItemIndex();
		if(curIndex == INDEX_UNSET) return null;

		SbtMediaSource mediaSource = getMediaSource();
		if(mediaSource == null) return null;

		SbtMediaSource.ContentType ct = mediaSource.getItem(curIndex).getContentType();
		if(ct == SbtMediaSource.ContentType.ITEM_LIVE) return null;

		return getRemoteMediaClient();
	}

    private class RemoteListener extends RemoteMediaClient.Callback {
		@Override
		public void onStatusUpdated() {
			RemoteMediaClient rmc = getRemoteMediaClient();
			if(rmc == null) {
				Log.wtf(TAG, "Handling status update from RemoteMediaClient which is null?");
				return;
			}
			// States without a case, such as loading or unknown, report nothing.
			switch (rmc.getPlayerState()) {
				case MediaStatus.PLAYER_STATE_BUFFERING:
					reportPreparing();
					break;
				case MediaStatus.PLAYER_STATE_PLAYING:
					// seekTo now takes its immediate branch and resets pendingSeek, so a deferred
					// seek is replayed only once.
					if(pendingSeek != SbtPlayer.TIME_UNSET){
					    seekTo(pendingSeek);
                    }

					syncWithInternalPlayWhenReady(true);
					reportReadyAndPlaying();
					break;
				case MediaStatus.PLAYER_STATE_PAUSED:
					syncWithInternalPlayWhenReady(false);
					reportReadyAndPaused();
					break;
				case MediaStatus.PLAYER_STATE_IDLE:
					int reason = rmc.getIdleReason();
					// None reports idle; finished, interrupted and error all report ended; any
					// other reason reports nothing.
					if(reason == MediaStatus.IDLE_REASON_NONE) {
						reportIdle();
					} else if(reason == MediaStatus.IDLE_REASON_FINISHED) {
						reportEnded();
					} else if(reason == MediaStatus.IDLE_REASON_INTERRUPTED) {
						reportEnded();
					} else if(reason == MediaStatus.IDLE_REASON_ERROR) {
						reportEnded();
					}
					break;
			}
		}
	}

}
