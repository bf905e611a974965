/*
 * Settings screen where the user picks a station from paged tabs and then edits that station's
 * favorite options: an on/off switch and a layout position chosen from a spinner. Each station
 * pick swaps in that station's FavoriteManager and reloads both controls from it. Later changes to
 * either control are written straight to the current manager.
 */
package com.calravel.pma.feature.favorites.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calravel.R;
import com.calravel.app.BaseFragment;
import com.calravel.commons.android.util.Ui;
import com.calravel.commons.lang.MathUtils;
import com.calravel.model.entity.StationGroup;
import com.calravel.pma.common.android.widget.CirclePageIndicator;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.favorites.entity.FavoriteManager;
import com.calravel.pma.feature.main.view.NestedStationPickerController;
import com.calravel.pma.feature.main.view.PagedTabsView;
import com.calravel.pma.feature.main.view.StreamPickerAdapter;
import com.calravel.pma.feature.main.view.TabPageAdapter;

public class FavoriteSettingFragment extends BaseFragment implements NestedStationPickerController.OnStationSelectListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private Switch mSwitch;
    private Spinner mSpinner;
    private FavoriteManager mManager;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The action bar title is copied from the hosting activity when the fragment attaches.
        getActionBar().setTitle(activity.getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        StationGroup stationGroup = getModel().getStationGroup();
        TabPageAdapter adapter = new StreamPickerAdapter(stationGroup.getFirstLevelStations(), true);
        PagedTabsView tabsView = Ui.findView(view, R.id.tabs);
        CirclePageIndicator pageIndicator = Ui.findView(view, R.id.pageIndicator);
        // The tabs are hidden when the adapter has at most one page.
        tabsView.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        tabsView.setDataAdapter(adapter, pageIndicator);
        int liveSelectedStationIndex = getModel().getLiveSelectedStationIndex();
        // The controller reports picks through onStationSelect; the live-selected station is the
        // starting tab.
        new NestedStationPickerController(tabsView, stationGroup, liveSelectedStationIndex).setListener(this);
        mSwitch = Ui.findView(view, R.id.on_off);
        mSpinner = Ui.findView(view, R.id.spinner);
        mSwitch.setOnCheckedChangeListener(this);
        mSpinner.setOnItemSelectedListener(this);
        // Loads the controls for the starting station; this must come after the lookups and
        // listener setup above, because onStationSelect uses mSwitch and mSpinner.
        onStationSelect(stationGroup.get(liveSelectedStationIndex));
    }

    @Override
    public void onStationSelect(@NonNull Station station) {
        // The manager is swapped first, so any listener call triggered by the updates below writes
        // to the newly selected station.
        mManager = getModel().getFavoriteManager(station);
        // setChecked invokes onCheckedChanged when the state changes, which writes the same value
        // back to this manager.
        mSwitch.setChecked(mManager.isEnabled());
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(mSpinner.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int n = station.getStationLayouts().size();
        // Offers n+1 entries, 0 through n: a station with 3 layouts lists 0, 1, 2 and 3.
        for (int i = 0; i <= n; i ++)
            adapter.add(i);
        mSpinner.setAdapter(adapter);
        // The clamp upper bound is n, so every offered entry, including the last, can be
        // preselected from stored data.
        mSpinner.setSelection(MathUtils.clamp(mManager.getLayoutPosition(), 0, n));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mManager.setEnabled(isChecked);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner holds 0..n in order, so the selected position equals the value that is
        // stored.
        mManager.setLayoutPosition(position);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A value of 0 leaves the menu as others built it, -1 clears it without inflating, and any
        // other value clears it and inflates that resource.
        int menuRes = getMenuRes();
        if (menuRes != 0) {
            menu.clear();
            if (menuRes != -1) { //Show if options menu is present
                inflater.inflate(menuRes, menu);
            }
        }
    }

    /**
     * Returns -1 here, so this fragment shows an empty options menu; a subclass can override it to
     * supply a menu resource.
     */
    protected int getMenuRes() {
        return -1;
    }
}
