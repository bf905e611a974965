/*
 * Builds the list of share options from resources and fills in share text templates. loadItems
 * reads a typed array of string-array resources, each giving a share type code and a label, and
 * keeps the bookmark option only when it is allowed. ShareUtils fills placeholders and wraps the
 * result in a plain-text ACTION_SEND intent.
 */
package com.calravel.pma.feature.share.view

import android.content.Context
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.nowplaying.data.SongInfo
import android.content.Intent

/**
 * Items follow the resource order. Every type except bookmark is always added. Bookmark is added
 * when programIsBookmarkable is true, or when the segment is non-null and not a news feed. For
 * example, a null segment with the flag false leaves bookmark out.
 */
fun loadItems(
    context: Context,
    segment: Segment?,
    programIsBookmarkable: Boolean = false
): ArrayList<ShareDialogHelper.ShareItem> {
    val itemIds = getShareArray(context, R.array.shareArray)

    val items = ArrayList<ShareDialogHelper.ShareItem>()
    for (itemId in itemIds) {
        // Each inner array is read as a type code at index 0 and a label at index 1.
        val shareType = ShareDialogHelper.ShareType.Companion.parse(itemId[0])
        val label = itemId[1]

        if (shareType == ShareDialogHelper.ShareType.BOOKMARK_TYPE) {
            if (programIsBookmarkable || ((segment != null) && !segment.isNewsFeed)) {
                items.add(ShareDialogHelper.ShareItem(ShareDialogHelper.ShareType.BOOKMARK_TYPE, label))
            }
        } else {
            items.add(ShareDialogHelper.ShareItem(shareType, label))
        }
    }
    return items
}

/**
 * Resolves each typed-array entry to its string array. An entry with no resource id (id 0) becomes
 * an empty array.
 */
private fun getShareArray(context: Context, arrayId: Int): Array<Array<String>> {
    val arrayRes = context.getResources().obtainTypedArray(arrayId)
    val result = Array<Array<String>>(arrayRes.length(), { i ->
        val id = arrayRes.getResourceId(i, 0)
        if (id != 0) {
            context.getResources().getStringArray(id)!!
        } else {
            arrayOf<String>()
        }
    })
    // Recycles the TypedArray only after every entry has been read, because a recycled TypedArray
    // must not be read again.
    arrayRes.recycle()
    return result
}

/**
 * Fills the caption and link templates of the share strings. Placeholders: {program}, {title},
 * {station}, {stationUrl}, {artist}, {track} in captions and {programUrl} in link templates.
 */
object ShareUtils {

    /**
     * Null arguments become empty strings, so a missing song leaves {artist} and {track} blank.
     * The result is trimmed: "{program} on {station}" with program "X" and a null station gives "X
     * on".
     */
    fun substituteVariables(
        template: String,
        programName: String?,
        title: String?,
        stationAccount: String?,
        stationUrl: String?,
        songInfo: SongInfo?
    ): String = template
        .replace("{program}", programName.orEmpty())
        .replace("{title}", title.orEmpty())
        .replace("{station}", stationAccount.orEmpty())
        .replace("{stationUrl}", stationUrl.orEmpty())
        .replace("{artist}", songInfo?.artistName.orEmpty())
        .replace("{track}", songInfo?.trackName.orEmpty())
        .trim()

    /**
     * Gives null when the template names no link or the program has none.
     */
    fun processUrlTemplate(template: String, programUrl: String?): String? =
        if (programUrl.isNullOrEmpty() && template.contains("{programUrl}")) null
        else template.replace("{programUrl}", programUrl.orEmpty()).ifEmpty { null }

    /**
     * Joins text and url with one space and skips null or empty parts. For example, text "Listen"
     * with a null url gives "Listen", and two empty parts give an empty string.
     */
    fun createShareIntent(subject: String?, text: String?, url: String?): Intent =
        Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(text, url).filter { it.isNotEmpty() }.joinToString(" "))
}
