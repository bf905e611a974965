/*
 * Loads the segment feed for a station layout from the model on the IO dispatcher and returns it
 * as a Result, so callers get any thrown error as a failure instead of an exception.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.model.Model
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class LoadSegmentUseCase @Inject constructor(
    private val model: Model
) {
    internal suspend operator fun invoke(
        station: Station?,
        stationLayout: StationLayout?,
    ): Result<SegmentFeed> {
        return withContext(Dispatchers.IO) {
            try {
                val segmentList = model.loadSegments(
                    parentStation = station,
                    stationLayout = stationLayout!!
                )
                Result.success(segmentList)
            } catch (t: Throwable) {
                Result.failure(t)
            }
        }
    }
}
