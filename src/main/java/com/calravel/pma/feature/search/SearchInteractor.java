/*
 * Reads search settings from app resources and builds the live paged list of search results. The
 * initial params have empty keywords, the configured source and the station id. performSearch
 * wraps a SearchResultDataSource.Factory in a LivePagedListBuilder that uses pages of PAGE_SIZE
 * and no placeholders.
 */
package com.calravel.pma.feature.search;

import androidx.lifecycle.LiveData;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.calravel.R;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.pma.common.rbm.entity.Segment;

class SearchInteractor {

    private static final String TAG = "SearchInteractor";

    private static final int PAGE_SIZE = 100;

    SearchParams getInitialSearchParams() {
        return new SearchParams("", Res.str(R.string.cfg_search_source), getStationId());
    }

    int getStationId() {
        return Res.intg(R.integer.stationId);
    }

    boolean getUseToggles() {
        return Res.bool(R.bool.cfg_search_displayToggles);
    }

    static LiveData<PagedList<Segment>> performSearch(SearchParams searchParams) {
        final PagedList.Config _config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(PAGE_SIZE)
                .build();

        // Every data source this factory creates uses the same searchParams, so new keywords
        // require another performSearch call.
        return new LivePagedListBuilder<>(
                new SearchResultDataSource.Factory(searchParams, PAGE_SIZE),
                _config)
                .build();
    }
}
