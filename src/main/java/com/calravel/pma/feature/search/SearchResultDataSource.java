/*
 * Serves pages of search results to the paging library. loadInitial fetches page 0 and names page
 * 1 as the next key; loadAfter and loadBefore fetch a page by its key and name its neighbour.
 * Every load goes through doSearch, which calls the RBM search with the keywords, offset, limit,
 * source and station group, then attaches a search station as the parent of each segment. Factory
 * gives each new data source the API from the app model, together with the same params and page
 * size.
 */
package com.calravel.pma.feature.search;

import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.calravel.App;
import com.calravel.pma.common.rbm.data.extra.ExtrasService;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pra.metrics.MetricsHelper;
import com.calravel.rbm.RbmApi;

import java.util.Collections;
import java.util.List;

/**
 * Page-keyed data source that loads segment search results from the RBM API.
 * Keys are page numbers; empty keywords give an empty result.
 */
class SearchResultDataSource extends PageKeyedDataSource<Integer, Segment> {

    private static final String TAG = "SearchResultDataSource";

    private final RbmApi rbmApi;
    private final SearchParams searchParams;
    private final int pageSize;

    SearchResultDataSource(RbmApi rbmApi, SearchParams searchParams, int pageSize) {
        this.rbmApi = rbmApi;
        this.searchParams = searchParams;
        this.pageSize = pageSize;
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> params, LoadInitialCallback<Integer, Segment> callback) {
        // Passes null as the previous key, so page 0 is the first page; its rows come from offset
        // 0 with limit pageSize.
        callback.onResult(doSearch(0, pageSize), null, 1);
    }

    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, Segment> callback) {
        // Page 0 has nothing before it, so null stops backward loading; any other key k names k-1
        // as the previous page.
        final Integer startPage = params.key == 0 ? null : params.key - 1;
        callback.onResult(loadPage(params), startPage);
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, Segment> callback) {
        callback.onResult(loadPage(params), params.key + 1);
    }

    private List<Segment> loadPage(LoadParams<Integer> params) {
        // Example: pageSize 100 and key 3 give offset 300, which covers rows 300 to 399.
        final int offset = pageSize * params.key;
        return doSearch(offset, pageSize);
    }

    private List<Segment> doSearch(final int offset, final int limit) {
        // No RBM call is made in this case.
        if (searchParams.getKeywords().isEmpty()) {
            return Collections.emptyList();
        }

        final List<Segment> searchResult = rbmApi.searchSegments(
                searchParams.getKeywords(),
                offset,
                limit,
                searchParams.getSource(),
                searchParams.getStationGroupdId()
        );

        // One station object is shared by every segment on the page.
        final Station station = MetricsHelper.createFakeSearchStation();
        for (Segment s : searchResult) {
            ExtrasService.setupParentInfo(station, s);
        }

        return searchResult;
    }

    static class Factory extends DataSource.Factory<Integer, Segment> {

        private final SearchParams searchParams;
        private final int pageSize;

        Factory(SearchParams searchParams, int pageSize) {
            this.searchParams = searchParams;
            this.pageSize = pageSize;
        }

        @Override
        public DataSource<Integer, Segment> create() {
            return new SearchResultDataSource(
                    App.ctx().model().getRbmApi(),
                    searchParams,
                    pageSize
            );
        }
    }
}
