/*
 * Hosts the navigation drawer's list and drives the drawer layout and the toolbar button around
 * it. The host must call setUp with the drawer layout and toolbar before calling setLandscape,
 * setBackButton or toggleDrawer, or before a configuration change reaches this fragment, because
 * those use the toggle and layout that setUp stores. A row tap, or the first onResume with nothing
 * selected, goes through selectItem. selectItem logs an event, updates the checked row, closes the
 * drawer unless it is locked open, and notifies the activity through NavigationDrawerCallbacks.
 */
package com.prisaren.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisaren.Adapters.NavDrawerAdapter;
import com.prisaren.MainActivity;
import com.prisaren.R;
import com.prisaren.Utils.PrefHelper;
import com.prisaren.Utils.Utils;
import com.prisaren.Views.LockableDrawerLayout;

public class NavigationDrawerFragment extends Fragment {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private LockableDrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private LinearLayout mDrawerContainer;
    private View mFragmentContainerView;
    private NavDrawerAdapter mAdapter;

    /**
     * -1 means no item has been chosen yet, and onResume replaces it with 0. The value is saved
     * across re-creation, so a restored fragment keeps its selection and skips that default.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Persisted in shared preferences and false until the drawer is opened in portrait. While it
     * is false, setUp opens the drawer once on its own, and setLandscape leaves the drawer open
     * when switching to portrait.
     */
    private boolean mUserLearnedDrawer;
    private boolean mLandscapeMode;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserLearnedDrawer = PrefHelper.getSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Choosing the default here fires the callback and the analytics event during onResume. A
        // restored position of 0 or more skips this step.
        if (mCurrentSelectedPosition < 0) {
            mCurrentSelectedPosition = 0;
            selectItem(mCurrentSelectedPosition);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mAdapter = new NavDrawerAdapter();
        mDrawerContainer = (LinearLayout) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView = mDrawerContainer.findViewById(R.id.drawer_listview);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(mAdapter);
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerContainer;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, LockableDrawerLayout drawerLayout, Toolbar toolbar) {

        // Looks up the drawer's own container in the activity by id. isDrawerOpen, openDrawer and
        // closeDrawer all act on this view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerView(mFragmentContainerView);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                toolbar,                          /* nav drawer toolbar */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish animating after this fragment is detached, when
                // getActivity() would return null.
                if (!isAdded()) return;

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) return;

                // In landscape the drawer is locked open, so an open event there does not count as
                // the user having learned the drawer.
                if (!mLandscapeMode && !mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    PrefHelper.savePref(getActivity(), PREF_USER_LEARNED_DRAWER, true);
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // With the built-in indicator off, the toolbar shows the icon set by setHomeAsUpIndicator.
        // Clicks go to the listener set in setLandscape or setBackButton.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Posted to the layout's message queue, so the first-run opening happens after setUp
        // returns rather than during it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                openDrawerForLearning();
            }
        });
    }

    private void openDrawerForLearning() {
        if (!mUserLearnedDrawer && !isDrawerOpen()) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public void setLandscape(boolean landscape) {
        mLandscapeMode = landscape;
        // In landscape the drawer stays open beside the content with no dimming. The toolbar shows
        // the launcher icon, and its click listener is cleared, so the button does nothing.
        if (mLandscapeMode) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_launcher);
            mDrawerToggle.setToolbarNavigationClickListener(null);
        } else {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // On a first run the drawer stays open when switching to portrait, until the user has
            // opened it once. An alpha of 64 out of 255 gives a black scrim at about a quarter
            // opacity.
            if (mUserLearnedDrawer) mDrawerLayout.closeDrawer(mFragmentContainerView);
            mDrawerLayout.setScrimColor(Color.argb(64, 0, 0, 0));
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.nav_button);
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationDrawerFragment.this.toggleDrawer();
                }
            });
        }
    }

    public void setBackButton(boolean back) {
        // true swaps the toolbar button for a back arrow that calls the activity's onBackPressed.
        // false restores the portrait toggle button, or in landscape shows a transparent icon
        // whose listener ignores clicks.
        if (back) {
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.back_button);
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) NavigationDrawerFragment.this.getActivity()).onBackPressed();
                }
            });
        } else {
            if (mLandscapeMode) {
                mDrawerToggle.setHomeAsUpIndicator(android.R.color.transparent);
                mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NOP
                    }
                });
            } else {
                mDrawerToggle.setHomeAsUpIndicator(R.drawable.nav_button);
                mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationDrawerFragment.this.toggleDrawer();
                    }
                });
            }
        }
    }

    /**
     * Marks a row checked without going through selectItem, so no event is logged, the drawer
     * stays as it is and the callback does not run.
     */
    public void setSelected(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        }
    }

    private void selectItem(int position) {
        // position must index mAdapter.entries, or this throws before any state is changed.
        Utils.sendEvent("MENU", "CLICK", mAdapter.entries[position].getText());

        // Positions 8 and 10 still reach the callback below but do not become the stored
        // selection, so the previously stored row is checked again. For example, with 2 selected,
        // tapping 8 leaves 2 checked.
        if (position != 8 && position != 10) mCurrentSelectedPosition = position;

        if (mDrawerListView != null) mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        if (mDrawerLayout != null) {
            // Skips closing while the drawer is locked open in landscape. The null check covers a
            // selection made before setUp has run.
            if (mDrawerLayout.getDrawerLockMode(mFragmentContainerView)
                    != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        }

        if (mCallbacks != null) mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface is accepted. Selections then only
            // update the list and the drawer.
            if (context instanceof NavigationDrawerCallbacks) {
                mCallbacks = (NavigationDrawerCallbacks) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem never calls back into an activity this fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requires setUp to have run, because mDrawerToggle is created there.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
