/*
 * Shows a share chooser dialog listing the share items loaded for a segment, and acts on the row
 * the user picks. A tap reaches clickOn through the click listener. With a segment, clickOn either
 * bookmarks it on the selected live station or passes station and segment to the matching
 * ShareMethods handler. Without a segment, it shares the message and link instead. ShareAdapter
 * renders each ShareItem's title, and ShareType maps string keys to share kinds.
 */
package com.calravel.pma.feature.share.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.calravel.App
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Segment

import java.util.ArrayList

@Deprecated(message = "Refactor this class.")
class ShareDialogHelper @JvmOverloads constructor(
    private val context: Context,
    private val segment: Segment?,
    private val linkToContent: String? = null,
    private val message: String? = null) {

    companion object {
        const val TAG: String = "ShareUtils"
    }


    /**
     * Built once at construction; the adapter and clickOn index this same list, so a dialog
     * position maps straight to an item.
     */
    val shareItems = loadItems(context, segment)

    fun showShareDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.popup_share_title)
        builder.setIcon(android.R.drawable.ic_menu_share)
        // The tapped row's position reaches clickOn as which through onShareItemClickListener.
        builder.setAdapter(ShareAdapter(context, shareItems), onShareItemClickListener)

        builder.create().show()
    }

    private val onShareItemClickListener = DialogInterface.OnClickListener { _, which ->
        clickOn(which)
    }

    fun clickOn(which: Int) {
        val shareType = shareItems[which].shareType

        // Sharing a segment requires a selected live station; without one this throws
        // IllegalStateException.
        if (segment != null) {
            val station = App.ctx()!!.model().liveSelectedStation
                ?: throw IllegalStateException("some channel should be selected already")

            when (shareType) {
                // Bookmarks go through ShareBookmark and return early, because shareHandler has no
                // bookmark case and would throw.
                ShareType.BOOKMARK_TYPE -> {
                    val stationId = station.id
                    ShareBookmark.shareThroughBookmark(context, stationId, segment, App.ctx()!!.stationCacheService())
                    return
                }
                else -> {}
            }

            shareHandler(shareType).shareOnDemand(context, station, segment)
        } else if (message != null || linkToContent != null) {
            shareHandler(shareType).share(context, message, linkToContent)
        }
    }

    /**
     * Maps five of the six types to ShareMethods handlers; BOOKMARK_TYPE falls to the else branch
     * and throws.
     */
    private fun shareHandler(shareType: ShareType) = when (shareType) {
        ShareType.EMAIL_TYPE -> ShareMethods.EMAIL
        ShareType.FACEBOOK_TYPE -> ShareMethods.FACEBOOK
        ShareType.TWITTER_TYPE -> ShareMethods.TWITTER
        ShareType.GENERIC_TYPE -> ShareMethods.GENERIC
        ShareType.SMS_TYPE -> ShareMethods.SMS
        else -> throw IllegalStateException("Unsupported share method")
    }

    class ShareAdapter(
        context: Context,
        private val items: ArrayList<ShareItem>
    ) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        override fun getCount(): Int {
            return items.size
        }

        /**
         * Every row reports id 0; rows are identified by position.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getItem(position: Int): CharSequence {
            return items[position].title
        }

        /**
         * Rows are bound on every call, so a recycled convertView shows the title of its new position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_share, parent, false)
            }
            val text = convertView!!.findViewById<TextView>(R.id.title)
            text!!.text = getItem(position)
            return convertView!!
        }
    }

    class ShareItem(
        @JvmField val shareType: ShareType,
        val title: CharSequence) {

        override fun toString(): String {
            return title.toString()
        }
    }

    /**
     * The string key is private and is read only by parse.
     */
    enum class ShareType(private val key: String) {
            BOOKMARK_TYPE("bookmark_type"), EMAIL_TYPE("email_type"), FACEBOOK_TYPE("facebook_type"),
            GENERIC_TYPE("generic_type"), SMS_TYPE("sms_type"), TWITTER_TYPE("twitter_type");

        companion object {
            @JvmStatic
            fun parse(value: String): ShareType {
                // Returns the first entry whose key matches, e.g. parse("sms_type") gives
                // SMS_TYPE; an unknown key throws NoSuchElementException.
                return entries.first { it.key == value }
            }
        }
    }
}
