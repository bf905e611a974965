/*
 * Loads the news items behind a segment shown as an RSS page. load builds a "News" layout in
 * "River" style around the segment's url, with one main-display-feature overlay per display
 * feature, and passes it to the model's loadSegments on the IO dispatcher. The result is posted to
 * feed; failures are only logged, and progressBar is set false whatever the outcome.
 */
package com.calravel.pma.feature.main.presenter

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calravel.App
import com.calravel.pma.common.rbm.entity.DisplayStyle
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SegmentDetailsRssViewModel @Inject constructor() : ViewModel() {

    /**
     * load only writes false here, in its finally block.
     */
    val progressBar = MutableLiveData(false)
    val feed = MutableLiveData<SegmentFeed>()

    fun load(segment: Segment) {
        viewModelScope.launch {
            try {
                // A null url throws here; the catch below logs it and feed keeps its old value.
                val feedUrl = requireNotNull(segment.url)
                val layout = StationLayout()
                    .apply {
                        // Overlays keep the order of displayFeatures, each carrying the feature's
                        // name and forceOverride false.
                        elementOverlays = segment.displayFeatures.map { item ->
                            ElementOverlay()
                                .apply {
                                    type = ElementOverlay.Type.MAIN_DISPLAY_FEATURE
                                    value = item.name
                                    forceOverride = false
                                }
                        }
                        this.feedUrl = feedUrl
                        layoutType = "News"
                        displayStyle = DisplayStyle("River")
                    }

                // Only the model call runs on IO; the coroutine returns to viewModelScope's main
                // dispatcher before feed is set.
                val segmentFeed = withContext(Dispatchers.IO) {
                    App.ctx()!!.model().loadSegments(null, layout)
                }
                feed.value = segmentFeed
            } catch (ex: Throwable) {
                Log.w("SegmentDetailsRssViewMo", ex)
            } finally {
                progressBar.value = false
            }
        }
    }

}
