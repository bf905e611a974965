package com.calravel.pma.feature.main.view.ondemand

import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.calravel.App
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.feature.main.view.SegmentDetailsActivity
import com.calravel.refactoring.persistence.mem.MemoryStorage
import java.util.Date

/**
 * Click listener for segment list items: hands the playlist to the audio service when AutoSegue is on
 * or the play-all item was clicked, then shows the segment detail view.
 */
class OnDemandPlaylistClickListener(
    private val program: Program,
    private val displayList: ArrayList<Segment>,
    private val playAllItemMarkerObject: String,
    private val metricsBundle: ProgramScreenMetricsBundle?
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val context = adapterView.context
        // The view time is recorded on every click, including ones that end at the toast.
        MemoryStorage.Daos.programViewDate[program.id] = Date()
        val item = adapterView.adapter.getItem(position)
        val isSegment = item is Segment
        // The play-all row counts only when it is a non-Segment at position 0 whose text matches
        // the marker string.
        val isPlayAllMarker = !isSegment && position == 0 && playAllItemMarkerObject.contentEquals(item.toString())
        // Clicking a non-Segment row falls back to the first segment in the list, or null when the
        // list is empty.
        val selectedSegment = if (isSegment) item as Segment else displayList.firstOrNull()
        // The whole list is queued only when autosegue is on or the play-all item was clicked
        if (program.isAutoSegue || isPlayAllMarker) {
            App.audioService.setSegments(displayList, program.programLogo)
        } else {
            // Passing null clears any queued playlist, so a plain click plays only the chosen
            // segment.
            App.audioService.setSegments(null, program.programLogo)
        }
        // The playlist is updated before this check, so an empty list still resets the audio
        // service before the toast.
        if (selectedSegment == null) {
            Toast.makeText(context, R.string.segment_details_activity_please_reselect_the_program, Toast.LENGTH_SHORT).show()
            return
        }

        // Updating segment metrics
        if (metricsBundle != null) {
            val extra = selectedSegment.extras()
            extra.stationId = metricsBundle.stationId
            extra.stationName = metricsBundle.stationName
        }
        with(SegmentDetailsActivity) {
            SegmentDetailsActivity.Arguments().also {
                it.segment = selectedSegment
                it.useHtmlTemplate = !selectedSegment.segmentDescription.isNullOrBlank()
            }.start(context)
        }
    }
}
