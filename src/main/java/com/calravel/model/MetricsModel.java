/*
 * Exposes an `Analytics` instance and records screen names and segment openings along with their
 * location.
 */
package com.calravel.model;

import android.content.Context;

import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pra.metrics.google.Analytics;

public interface MetricsModel {

    Analytics analytics();

    void setScreenName(Context context, String screenName);

    void openSegment(final Segment segment, String location);
}
