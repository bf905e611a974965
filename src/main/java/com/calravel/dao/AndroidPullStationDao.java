/*
 * Fetches program and station data as XML from the RBM service, building each request URL from the
 * base URL that `Constants.INSTANCE` supplies. Dates are formatted with
 * `TimeUtils.getDateFormat()`, and media-type arrays are joined into one comma-separated value.
 * Only `getIndividualOnDemandPrograms` caches its results: it stores them in `mMemCache`, keyed by
 * the exact request URL, and guards the cache with `mMemCacheLock`. The other methods send a
 * request on every call. The station methods are static and do not touch the cache at all.
 */
package com.calravel.dao;

import android.util.Log;

import com.annimon.stream.Exceptional;
import com.google.common.base.Joiner;
import com.calravel.pma.common.rbm.entity.Codec;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.rbm.impl.ProgramsResponse;
import com.calravel.rbm.impl.StationList;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.annimon.stream.Optional.ofNullable;
import static com.calravel.Constants.INSTANCE;
import static com.calravel.rbm.impl.SimpleXmlHttpClient.doRequest;
import static com.calravel.rbm.impl.SimpleXmlHttpClient.doRequestForList;
import static com.calravel.rbm.impl.SimpleXmlHttpClient.doRequestQuietly;
import static com.calravel.rbm.impl.TimeUtils.getDateFormat;
import static java.lang.String.format;

public class AndroidPullStationDao {

    private static final String TAG = "AndroidPullStationsDAO";

    /**
     * Maps a full request URL to the parsed program list. No method here removes entries, so a
     * repeat call that builds the same URL gets back the same list object.
     */
    private final Map<String, Object> mMemCache = new HashMap<>();
    private final Object mMemCacheLock = new Object();

    private static final String UPDATED_SINCE_PARAMETER = "?updated_since=";

    private static String getRbmBaseUrl() {
        return INSTANCE.getRbmBaseUrl();
    }

    private static String getRbmStationsUrl() {
        return INSTANCE.getRbmBaseUrl() + "/stations.xml";
    }

    public List<Program> getIndividualOnDemandPrograms(int stationId, final Date startDate, final Date endDate, Codec[] mediaTypes, boolean enableLogo) {
        // Every argument goes into the URL, so it doubles as the cache key. Changing the dates,
        // the media types or `enableLogo` gives a separate cache entry.
        final String url = format(getRbmBaseUrl() + "/v2/stations/%d/programs.xml?start_date=%s&end_date=%s&accepts_media_types=%s&enable_logo=%s",
                stationId, getDateFormat().format(startDate), getDateFormat().format(endDate), getTypes(mediaTypes), enableLogo);

        // The lock stays held through the network request. This makes the check-then-fetch atomic,
        // so concurrent callers with the same URL fetch only once, but every caller waits on a
        // slow request.
        synchronized (mMemCacheLock) {
            Object cached = mMemCache.get(url);
            if (cached != null) {
                return ((List<Program>) cached);
            }

            // A result is cached only after the request and mapping succeed. A failure is logged
            // under `TAG` and then rethrown to the caller as a runtime exception, so nothing is
            // cached for it.
            return Exceptional
                .of(() -> doRequest(ProgramsResponse.class, url))
                .map(ProgramsResponse::getPrograms)
                .ifException(e -> Log.e(TAG, "load programs error", e))
                .ifPresent(x -> mMemCache.put(url, x))
                .getOrThrowRuntimeException();
        }
    }

    public List<Program> getOnDemandPrograms(Codec[] mediaTypes) {
        String url = getRbmBaseUrl() + "/programs.xml?accepts_media_types=%s";

        // This uses the quiet request and does no caching. A null response becomes an empty list
        // instead of an error.
        return ofNullable(doRequestQuietly(ProgramsResponse.class, format(url, getTypes(mediaTypes))))
            .map(ProgramsResponse::getPrograms)
            .orElse(Collections.emptyList());
    }

    public Program getOnDemandProgramSegments(int programId, Date startDate, Date endDate) {
        final String url = getRbmBaseUrl() + "/v2/programs/%d/segments.xml?start_date=%s&end_date=%s";
        // There is no cache here, and whatever `doRequestQuietly` returns is passed straight to
        // the caller.
        return doRequestQuietly(Program.class, format(url, programId, getDateFormat().format(startDate), getDateFormat().format(endDate)));
    }

    public static List<Station> getAllStations() {
        return getAllStations(null);
    }

    public static List<Station> getAllStations(Date lastUpdated) {
        StringBuilder stationUrl = new StringBuilder(getRbmStationsUrl());

        // With no date the full station list is requested. Otherwise `?updated_since=<formatted
        // date>` is appended to narrow the result.
        if (lastUpdated != null) {
            stationUrl.append(UPDATED_SINCE_PARAMETER).append(getDateFormat().format(lastUpdated));
        }

        return doRequestForList(StationList.class, stationUrl.toString());
    }

    private static String getTypes(Codec[] mediaTypes) {
        // Guava's `Joiner` calls `toString()` on each codec. For example, two codecs give "A,B",
        // and an empty array gives "". A null element makes `Joiner` throw a
        // `NullPointerException`.
        return Joiner.on(',').join(mediaTypes);
    }
}
