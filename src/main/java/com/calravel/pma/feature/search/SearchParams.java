/*
 * Immutable value: every field is final, and each with method returns a new instance with one
 * field changed, so setting it into LiveData always yields a new object. The source never changes
 * after construction, since no method replaces it.
 */
package com.calravel.pma.feature.search;

import androidx.annotation.Nullable;

/**
 * What to search for: the keywords, the source filter and the station (group) to search in; a
 * null station searches everywhere.
 */
class SearchParams {

    private final String keywords;
    private final String source;
    @Nullable
    private final Integer stationGroupdId;

    SearchParams(String keywords, String source, @Nullable Integer stationGroupdId) {
        this.keywords = keywords;
        this.source = source;
        this.stationGroupdId = stationGroupdId;
    }

    String getKeywords() {
        return keywords;
    }

    String getSource() {
        return source;
    }

    @Nullable
    Integer getStationGroupdId() {
        return stationGroupdId;
    }

    SearchParams withKeywords(String keywords) {
        return new SearchParams(keywords, source, stationGroupdId);
    }

    SearchParams withStationGroupdId(@Nullable Integer stationGroupdId) {
        return new SearchParams(keywords, source, stationGroupdId);
    }
}
