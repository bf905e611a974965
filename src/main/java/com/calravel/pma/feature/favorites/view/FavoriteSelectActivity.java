/*
 * Screen for editing the favorites of one station, opened with that station's id and a flag that
 * chooses the first fragment: either a program picker or the favorites list. The favorites are
 * loaded once into mItems from the station's FavoriteManager. Picking a program puts a new item
 * first, stores the list and switches to the list fragment, which is filled from mItems each time
 * it is attached. Edits made in the list come back through onListChanged and are stored as given.
 */
package com.calravel.pma.feature.favorites.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calravel.App;
import com.calravel.app.BaseActivity;
import com.calravel.pma.common.rbm.entity.Program;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.favorites.FavoriteUtilsKt;
import com.calravel.pma.feature.favorites.entity.FavoriteItem;
import com.calravel.pma.feature.favorites.entity.FavoriteManager;
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment;

import java.util.LinkedList;
import java.util.List;

public class FavoriteSelectActivity extends BaseActivity implements OnDemandFragment.OnProgramSelectListener, FavoriteListFragment.Callback{

    /**
     * Key for the flag that chooses the first fragment; it is private, while the station id key is
     * public.
     */
    private static final String EXTRA_START_WITH_LIST = App.keys.extra("START_WITH_LIST");
    public static final String EXTRA_STATION_ID = App.keys.extra("STATION_ID");

    private FavoriteManager mFavoriteManager;
    private LinkedList<FavoriteItem> mItems;
    private FavoriteListFragment mFavoriteListFragment;

    public static void start(Context context, Station station) {
        start(context, station, false);
    }

    public static void startWithList(Context context, Station station) {
        start(context, station, true);
    }

    private static void start(Context context, Station station, boolean showList) {
        Intent intent = new Intent(context, FavoriteSelectActivity.class);
        intent.putExtra(EXTRA_STATION_ID, station.getId());
        intent.putExtra(EXTRA_START_WITH_LIST, showList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips all further setup if the activity is already finishing after the base onCreate.
        if (isFinishing()) {
            return;
        }

        setContentPaddingForEdgeToEdge();

        // A plain view supplies the background; fragments are placed into android.R.id.content on
        // top of it.
        View view = new View(this);
        view.setBackgroundResource(com.calravel.R.drawable.background);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A missing extra reads as station id 0.
        int stationId = getIntent().getIntExtra(EXTRA_STATION_ID, 0);
        Station station = getModel().getStationGroup().getById(stationId);
        mFavoriteManager = getModel().getFavoriteManager(station);
        // Copied into a LinkedList so that new items can be put at the front with addFirst.
        mItems = new LinkedList<>(mFavoriteManager.getFavorites());
        // One list fragment instance is kept, and every loadListFragment call reuses it.
        mFavoriteListFragment = new FavoriteListFragment();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        boolean startWithList = getIntent().getBooleanExtra(EXTRA_START_WITH_LIST, false);
        if(startWithList) {
            loadListFragment();
        } else {
            loadOnDemanFragment();
        }
    }

    @Override
    public void onProgramSelect(Program program, Station station) {
        // The new favorite goes first, and the whole list, not only the new item, is stored before
        // the list is shown.
        mItems.addFirst(FavoriteUtilsKt.createFavoriteItem(program, station));
        mFavoriteManager.store(mItems);
        loadListFragment();
    }

    private void loadOnDemanFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new OnDemandFragment())
                .commit();
    }

    private void loadListFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, mFavoriteListFragment)
                .commit();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // The list is filled on every attach of that fragment, because the replace transaction
        // attaches the same instance again.
        if(fragment == mFavoriteListFragment) {
            mFavoriteListFragment.updateWith(mItems);
        }
    }

    @Override
    public void onListChanged(List<FavoriteItem> items) {
        // Stores the list exactly as the fragment reports it.
        mFavoriteManager.store(items);
    }
}
