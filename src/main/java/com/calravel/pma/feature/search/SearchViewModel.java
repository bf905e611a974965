/*
 * Turns search parameters into a paged result stream. params holds the current SearchParams; each
 * new value makes searchResults drop the running query and follow a new one from SearchInteractor.
 * The three setters derive the next params from the current one and call setValue, so they must
 * run on the main thread. Loading is raised by the setters and lowered whenever the active query
 * delivers a list.
 */
package com.calravel.pma.feature.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

import com.calravel.pma.common.rbm.entity.Segment;

/**
 * Holds the search parameters; each change runs a new paged search. Loading is shown from a
 * submitted search until its first page arrives.
 */
public class SearchViewModel extends ViewModel {

    public enum Toggles {
        HIDE, THIS_STATION, ALL
    }

    private final SearchInteractor interactor = new SearchInteractor();
    /**
     * MediatorLiveData follows its sources only while it has an active observer, so the first
     * search runs once searchResults is observed, not in the constructor.
     */
    private final MutableLiveData<SearchParams> params =
            new MutableLiveData<>(interactor.getInitialSearchParams());
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private final MutableLiveData<Toggles> stationFilter = new MutableLiveData<>(
            interactor.getUseToggles() ? Toggles.THIS_STATION : Toggles.HIDE);
    private final MediatorLiveData<PagedList<Segment>> searchResults = new MediatorLiveData<>();

    /**
     * Kept so the next params change can detach this query; otherwise lists from an old query
     * could overwrite newer results.
     */
    private LiveData<PagedList<Segment>> currentSearch;

    public SearchViewModel() {
        // Each new set of params replaces the running search with a new one.
        searchResults.addSource(params, p -> {
            if (currentSearch != null) {
                searchResults.removeSource(currentSearch);
            }
            currentSearch = SearchInteractor.performSearch(p);
            searchResults.addSource(currentSearch, list -> {
                loading.setValue(false);
                searchResults.setValue(list);
            });
        });
    }

    public LiveData<PagedList<Segment>> getSearchResults() {
        return searchResults;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Toggles> stationFilter() {
        return stationFilter;
    }

    public void setKeywords(String keywords) {
        // Example: typing "a" raises loading; erasing back to "" lowers it, yet a search still
        // runs with empty keywords.
        loading.setValue(!keywords.isEmpty());
        params.setValue(current().withKeywords(keywords));
    }

    public void onSearchClearClicked() {
        loading.setValue(false);
        params.setValue(current().withKeywords(""));
    }

    /**
     * THIS_STATION searches the app's station, ALL every station.
     */
    public void setStationFilter(Toggles toggle) {
        // Picking the current toggle again returns early, so no duplicate search starts.
        if (toggle == stationFilter.getValue()) {
            return;
        }
        stationFilter.setValue(toggle);
        // ALL gives a null station and searches everywhere; THIS_STATION, and HIDE too, use the
        // interactor's station id.
        final Integer stationId = toggle == Toggles.ALL ? null : interactor.getStationId();
        final SearchParams next = current().withStationGroupdId(stationId);
        loading.setValue(!next.getKeywords().isEmpty());
        params.setValue(next);
    }

    private SearchParams current() {
        return params.getValue();
    }
}
