/*
 * Shows paged segment search results, with a search field in the action bar and an optional
 * station filter toggle. onCreate gets a SearchViewModel and observes its results, loading flag
 * and filter; these observers feed the adapter, a progress dialog and the toggle group. Submitting
 * a query passes the keywords to the view model, and the close button clears them. Tapping a
 * result routes the segment through a shared click handler, together with a search station and
 * layout. The filter may arrive before the view exists, so onCreateView replays its current value
 * and updateToggleGroup ignores calls while toggleGroup is null.
 */
package com.calravel.pma.feature.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.common.base.MoreObjects;
import com.calravel.R;
import com.calravel.app.BaseFragment;
import com.calravel.commons.extension.android.content.res.Res;
import com.calravel.commons.extension.androidx.appcompat.SearchViewExtKt;
import com.calravel.commons.ktx.android.ViewExtKt;
import com.calravel.pma.common.rbm.entity.Segment;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.common.rbm.entity.StationLayout;
import com.calravel.pma.core.navigation.OnSegmentClickHelperKt;
import com.calravel.pra.metrics.MetricsHelper;
import com.calravel.utils.DialogUtils;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    private static final String TAG = "SearchFragment";

    private SearchView searchView;
    private final SearchResultAdapter adapter = new SearchResultAdapter();
    private SearchViewModel vm;
    private MaterialButtonToggleGroup toggleGroup;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = new ViewModelProvider(this).get(SearchViewModel.class);
        // The observers use the fragment, not its view, as lifecycle owner, so they stay active
        // until the fragment is destroyed and can fire while no view exists.
        vm.getSearchResults().observe(this, this::updateList);
        vm.getLoading().observe(this, this::displayProgress);
        vm.stationFilter().observe(this, this::updateToggleGroup);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_search, container, false);
        final RecyclerView list = v.findViewById(R.id.list);

        DividerItemDecoration ddi = new DividerItemDecoration(inflater.getContext(),
                LinearLayoutManager.VERTICAL);

        // SRC mode replaces the divider drawable's pixels with the given color, so the divider is
        // drawn fully in that color.
        ddi.getDrawable().setColorFilter(Res.color(R.color.search_item_divider), PorterDuff.Mode.SRC);
        list.addItemDecoration(ddi);
        list.setAdapter(adapter);

        StationLayout stationLayout = new StationLayout();
        stationLayout.setHeaderTitle(Res.str(R.string.menu_search_title));
        // One station and one layout are built per view and shared by every item click.
        final Station station = MetricsHelper.createFakeSearchStation();
        adapter.setOnItemClickListener(segment ->
                OnSegmentClickHelperKt.handleSegmentClick(
                        requireContext(),
                        stationLayout,
                        segment,
                        station
                ));

        toggleGroup = v.findViewById(R.id.toggles);
        // Applies a filter the view model already holds, because the observer registered in
        // onCreate may have fired before toggleGroup was set.
        final SearchViewModel.Toggles filter = vm.stationFilter().getValue();
        if (filter != null) {
            updateToggleGroup(filter);
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setTitle(R.string.menu_search_title);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes any items already in the menu, so only the search menu's items
        // remain.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        final ActionBar ab = getActionBar();
        // The action bar's themed context styles the SearchView to match the bar; without an
        // action bar, the fragment's context is used.
        final Context themedContext = ab == null ? requireContext() : ab.getThemedContext();
        searchView = new SearchView(themedContext);
        searchView.setQueryHint(getString(R.string.enter_keywords_hint));
        searchView.setOnQueryTextListener(this);

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        searchMenuItem.setIcon(R.drawable.abc_ic_search_api_material);
        searchMenuItem.setActionView(searchView);
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // Expanding right away shows the text field instead of only the search icon.
        searchMenuItem.expandActionView();

        View searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        // Replaces the SearchView's own close handling. The query is cleared with submit set to
        // false, so onQueryTextSubmit does not run, and the view model is told separately.
        searchCloseButton.setOnClickListener(v -> {
            if (vm != null) {
                searchView.setQuery("", false);
                vm.onSearchClearClicked();
            }
        });

        SearchViewExtKt.setAllTextsColor(searchView, R.color.actionbar_icons);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onSearchSubmit(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; results change only
        // on submit.
        return false;
    }

    /**
     * Kept in a field so that updateToggleGroup can remove and re-add this same instance.
     */
    private final MaterialButtonToggleGroup.OnButtonCheckedListener toggleListener =
            (group, checkedId, isChecked) -> setStationToggle(checkedId, isChecked);

    private void setStationToggle(int checkedId, boolean isChecked) {
        // Only the newly checked button acts; the uncheck event for the other button is ignored.
        // Any checked id other than toggle_search_station maps to ALL.
        if (isChecked) {
            vm.setStationFilter(
                    checkedId == R.id.toggle_search_station ? SearchViewModel.Toggles.THIS_STATION : SearchViewModel.Toggles.ALL);
        }
    }

    private void updateToggleGroup(SearchViewModel.Toggles selected) {
        if (toggleGroup == null) {
            return;
        }

        // HIDE hides the group and drops all its listeners; a later non-HIDE value adds
        // toggleListener back.
        if (selected == SearchViewModel.Toggles.HIDE) {
            ViewExtKt.setDisplaying(toggleGroup, false);
            toggleGroup.clearOnButtonCheckedListeners();
        } else {
            ViewExtKt.setDisplaying(toggleGroup, true);
            // The listener is detached while check() runs, so setting the button from the view
            // model does not feed back into setStationFilter. Removing it first also keeps it from
            // being added twice.
            toggleGroup.removeOnButtonCheckedListener(toggleListener);
            toggleGroup.check(selected == SearchViewModel.Toggles.THIS_STATION
                    ? R.id.toggle_search_station
                    : R.id.toggle_search_all);
            toggleGroup.addOnButtonCheckedListener(toggleListener);
        }
    }

    private void updateList(PagedList<Segment> pagedList) {
        adapter.submitList(pagedList);
    }

    private void displayProgress(boolean isVisible) {
        if (isVisible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    private void onSearchSubmit(String query) {
        vm.setKeywords(query);
        // Clearing focus ends editing in the field once the query is submitted.
        searchView.clearFocus();
    }

    private void showProgress() {
        // Dismissing first keeps at most one dialog open if loading is reported true twice in a
        // row.
        hideProgress();
        progressDialog = DialogUtils.showProgressDialog(getActivity());
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public String toString() {
        // Prints only the class name with empty braces, as in SearchFragment{}.
        return MoreObjects.toStringHelper(this).toString();
    }
}
