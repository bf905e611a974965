/*
 * Decides whether audio or video starts playing on its own. Each public function picks a default
 * from boolean resources or the caller's flag, then passes it with the segment to one shared rule,
 * where the segment's display features can force autoplay off or on.
 */
package com.calravel.pma.feature.main.logic

import android.content.Context
import com.calravel.R
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.Segment

private fun autoPlayMediaUseCase(
    srcAutoPlay: Boolean,
    segment: Segment?,
): Boolean = when {
    // With no segment, the default alone decides.
    segment == null ->
        srcAutoPlay

    // Checked first, so DisableAutoPlayMedia wins over a true default and over AutoPlayMedia.
    segment.displayFeatures.contains(DisplayFeature.DisableAutoPlayMedia) ->
        false

    srcAutoPlay || segment.displayFeatures.contains(DisplayFeature.AutoPlayMedia) ->
        true

    else ->
        false

}

fun autoPlayAudioUseCase(
    context: Context,
    segment: Segment
): Boolean = autoPlayMediaUseCase(
    srcAutoPlay = when (segment.isNewsFeed) {
        true ->
            context.resources.getBoolean(R.bool.startNewsAudioAutomatically)

        false ->
            context.resources.getBoolean(R.bool.startOnDemandAudioAutomatically)
    },
    segment = segment,
)

fun autoPlayVideoUseCase(
    context: Context,
    autoplay: Boolean,
    segment: Segment?
): Boolean = autoPlayMediaUseCase(
    srcAutoPlay = when  {
        // An explicit autoplay request replaces the resource default, but DisableAutoPlayMedia on
        // the segment can still veto it.
        autoplay ->
            true

        else ->
            context.resources.getBoolean(R.bool.startVideosAutomatically)

    },
    segment = segment,
)
