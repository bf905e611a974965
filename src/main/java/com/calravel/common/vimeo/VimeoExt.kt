/*
 * Takes the text after the first 31 characters of a Vimeo player URL and drops any query string.
 */
package com.calravel.common.vimeo

fun parseVideoId(playerUrl: String?) : String? {
	if (playerUrl == null || !Vimeo.isVimeoPlayerUrl(playerUrl))
		return null
	return playerUrl.substring(31).split('?')[0]
}
