/*
 * Renders a list that mixes Segment items with other objects, such as a marker entry. A Segment
 * gets an HTML-decoded title and a line with its length and air date. Any other item shows only
 * its string form as the title, with the description hidden. Each inflated row keeps a Holder in
 * its tag, so the view lookups run once per row and recycled rows reuse them.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.calravel.R
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.ktx.android.setVisibility
import com.calravel.pma.common.rbm.entity.Segment
import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * elements must not be null; the !! throws at construction otherwise.
 */
class ProgramSegmentAdapter(context: Context, elements: List<Any>?) : ArrayAdapter<Any>(context, 0, elements!!) {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val finalView = convertView ?: let { inflater.inflate(R.layout.main_item_ondemand_program_segment, parent, false) }
        val holder = Holder.from(finalView)
        getItem(position).let {
            when (it) {
                is Segment -> {
                    bindData(holder, it)
                    // A recycled row may have been used for a non-segment item, which hid the
                    // description, so the Segment branch shows it again.
                    holder.descriptionView.setVisibility(true)
                }
                else -> {
                    holder.titleView.text = it?.toString() ?: ""
                    holder.descriptionView.setDisplaying(false)
                }
            }
        }
        return finalView
    }

    class Holder private constructor(v: View) {
        val titleView: TextView = v.findViewById(R.id.segment_title)
        val descriptionView: TextView = v.findViewById(R.id.segment_description)

        companion object {
            fun from(v: View): Holder {
                // A null tag means the view was just inflated, so its Holder is built and stored
                // for later reuse.
                return if (v.tag == null) {
                    val holder = Holder(v)
                    v.tag = holder
                    holder
                } else {
                    v.tag as Holder
                }
            }
        }
    }

    companion object {
        @JvmField
        val DATE_FORMAT: DateFormat = SimpleDateFormat("MMMM d, yyyy")

        fun bindData(h: Holder, segment: Segment) {
            h.titleView.text = HtmlCompat.fromHtml(segment.title, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val formattedAirDate = DATE_FORMAT.format(segment.airDate)
            // originalLength is in seconds: 125 becomes "2 min. 5 sec., " followed by the
            // formatted air date. Without a length, the line holds only the air date.
            val description = segment.originalLength?.let {
                String.format("%d min. %d sec., %s", it / 60, it % 60, formattedAirDate)
            } ?: String.format("%s", formattedAirDate)

            h.descriptionView.text = description
        }
    }
}
