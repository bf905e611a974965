/*
 * Reports analytics events through a Firebase-backed Analytics instance created once at
 * construction. It also registers itself with MetricsHelper's default screen-name dispatcher.
 * Screen views are sent only when Google services are available and the context resolves to an
 * activity. An opened segment becomes a section-item event for news-feed segments and an on-demand
 * event for all others.
 */
package com.calravel.pra.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.calravel.App;
import com.calravel.commons.android.app.Ctx;
import com.calravel.commons.lang.LangUtils;
import com.calravel.messaging.GoogleServices;
import com.calravel.model.MetricsModel;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pra.metrics.google.Analytics;
import com.calravel.pra.metrics.google.FirebaseAnalyticsProvider;
import com.calravel.pra.metrics.google.OpenOnDemandItemParams;
import com.calravel.pra.metrics.google.OpenSectionItemParams;

public class Metrics implements MetricsModel {
    static final String TAG = "Metrics";

    private final Analytics mAnalytic;
    private final Application mApp;

    public Metrics(Application app) {
        mApp = app;
        mAnalytic = new FirebaseAnalyticsProvider(app).get();
        // Passes this instance, so screen names from the default dispatcher are reported through
        // setScreenName.
        MetricsHelper.setupDefaultMetricScreenNameDispatcher(app, this);
    }

    @Override
    public Analytics analytics() {
        return mAnalytic;
    }

    @Override
    public void setScreenName(Context ctx, String name) {
        // If Google services are unavailable or the context yields no activity, nothing is sent.
        if (GoogleServices.isAvailable()) {
            Activity act = Ctx.activity(ctx);
            if (act != null) {
                mAnalytic.screenView(act.getLocalClassName(), name);
            }
        }
    }

    @Override
    public void openSegment(final Segment segment, String parentName) {
        boolean isNewsFeed = segment.isNewsFeed();
        String itemName = segment.getTitle();
        // Audio wins when a segment has both audio and video; with neither, the item type is null.
        String itemType = segment.hasAudio() ? "audio" : segment.hasVideo() ? "video" : null;

        Program show = segment.getProgram();
        String showName = (show != null) ? show.getTitle() : null;

        // fall back to the currently playing station when the segment has no station name
        boolean isValid = !LangUtils.isEmpty(segment.extras().getStationName());
        Station currentStation = App.getAudioService().getStation();
        // Id and name always come from the same source: both from the segment extras, or both from
        // the playing station.
        final String stationId = String.valueOf(isValid ? segment.extras().getStationId() : currentStation.getId());
        final String stationName = isValid ? segment.extras().getStationName() : currentStation.getName();

        // News-feed items report their parent name, while other items report the program title,
        // which is null when the segment has no program.
        if (isNewsFeed) {
            mAnalytic.openSectionItem(new OpenSectionItemParams(stationId, stationName, parentName, itemName, null, itemType));
        } else {
            mAnalytic.openOnDemandItem(new OpenOnDemandItemParams(stationId, stationName, showName, itemName, null, itemType));
        }
    }
}
