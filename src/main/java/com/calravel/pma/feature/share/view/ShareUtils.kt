package com.calravel.pma.feature.share.view

import android.content.Context
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Segment

/**
 * This builds the share items from the share array resource. The bookmark item is kept only when
 * the program can be bookmarked or the segment is not a news feed.
 */
fun loadItems(
    context: Context,
    segment: Segment?,
    programIsBookmarkable: Boolean = false
): ArrayList<ShareDialogHelper.ShareItem> {
    val itemIds = getShareArray(context, R.array.shareArray)

    val items = ArrayList<ShareDialogHelper.ShareItem>()
    for (itemId in itemIds) {
        // Each entry is a pair: the type code is at index 0 and the label at index 1.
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
 * This resolves a typed array of string-array resources. A slot with no resource id gives an empty
 * array.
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
    // The typed array is recycled only after every slot has been read.
    arrayRes.recycle()
    return result
}
