/*
 * Plays Vimeo videos through the ExoPlayer video path once a direct stream URL is known. On the
 * first prepare it takes the item's original URL, parses a video id and fetches the stream URL
 * asynchronously. On success it sets streamUrlFound and prepares a one-item source of that stream,
 * which then goes through the superclass. Without an id, or without a stream, the URL is opened in
 * an external app through an ACTION_VIEW intent.
 */
package com.calravel.player.local

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calravel.common.vimeo.Vimeo
import com.calravel.commons.android.app.BaseApp
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSources

/**
 * Player for videos hosted on Vimeo; opens the web player when no stream url can be fetched.
 */
class SbtPlayerVimeo(context: Context) : SbtPlayerExoVideo(context) {

	/**
	 * Once true, every later onItemPrepared goes straight to the ExoPlayer path.
	 */
	private var streamUrlFound: Boolean = false

	private fun startVimeoVideoInWebPlayer(url: String?) {
		if (url.isNullOrEmpty()) return
		val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

		// The intent is started from the application object, which is why it needs
		// FLAG_ACTIVITY_NEW_TASK; the !! throws if BaseApp has no instance.
		BaseApp.getInstance()!!.startActivity(intent)
	}

	override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
		when {
			streamUrlFound -> super.onItemPrepared(index, item, shouldPlay)
			else -> {
				// checkNotNull throws IllegalStateException with this message if no media source
				// is set.
				val resolvedItem = checkNotNull(mediaSource) {
					"can't be null at this moment, as we obtained item."
				}.getItem(index)
				val vimeoVideoUrl = resolvedItem.originalUri.toString()
				val videoId = Vimeo.parseVideoId(vimeoVideoUrl)
				if (videoId == null) {
					startVimeoVideoInWebPlayer(vimeoVideoUrl)
					return
				}
				Vimeo.asyncFetchVideoUrl(videoId) { videoStreamUrl: String? ->
					if (videoStreamUrl != null) {
						streamUrlFound = true
						// This prepare re-enters onItemPrepared with streamUrlFound set, and the
						// new item keeps the original content type.
						prepare(SbtMediaSources.of(SbtMediaItem(Uri.parse(videoStreamUrl), resolvedItem.contentType)))
					} else if (videoId != null) {
						// With no stream URL, the public video page is built from the parsed id.
						startVimeoVideoInWebPlayer("https://vimeo.com/$videoId")
					} else {
						startVimeoVideoInWebPlayer(vimeoVideoUrl)
					}
				}
			}
		}
	}
}
