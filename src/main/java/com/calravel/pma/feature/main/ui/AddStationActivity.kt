/*
 * Shows a screen for picking a radio station from the full station list, either to return it to
 * the caller or to store it as the favourite. Stations are loaded once in the background, sorted
 * into allStations, and each tab derives currentStations from that list, all of it, one format, or
 * the stations near the device's location. The search box narrows currentStations into
 * filteredStations, and leaving search or switching tabs restores the unfiltered list. On the
 * alphabetical tabs a side index of letters maps a touch height to a letter and scrolls the list
 * to that letter's first row.
 */
package com.calravel.pma.feature.main.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseActivity
import com.calravel.commons.android.app.Permissions
import com.calravel.commons.android.location.LocationProvider
import com.calravel.commons.lang.LangUtils
import com.calravel.component.BaseStationAdapter
import com.calravel.component.LocalStationAdapter
import com.calravel.component.LocationComposer
import com.calravel.dao.AndroidPullStationDao
import com.calravel.databinding.LayoutAddStationBinding
import com.calravel.exception.ExceptionHandler
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.pres.StationsComposer
import com.calravel.pma.feature.main.view.TabPageAdapter
import com.calravel.pma.feature.main.view.TabPageIndicator
import com.calravel.utils.DialogUtils
import com.calravel.utils.StringUtils

import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.SoftReference
import java.util.Locale

class AddStationActivity : BaseActivity(), TabPageIndicator.OnTabChangedListener,
                           TabPageAdapter, AdapterView.OnItemClickListener {

    private var searchMenuItem: MenuItem? = null

    /**
     * Created lazily without locking, so it must only be touched from the main thread; onCreate
     * reads it first through setContentView.
     */
    private val vb by lazy(LazyThreadSafetyMode.NONE) {
        LayoutAddStationBinding.inflate(layoutInflater)
    }

    private val listView get() = vb.list
    private val sideIndex get() = vb.sideIndex
    private val tabIndicator get() = vb.indicator

    /**
     * Set once in onCreate from the launching intent; decides whether a tap saves a favourite or
     * fetches the station and returns it.
     */
    private var isFavouriteSelection = false

    private var currentLocation: Location? = null
    /**
     * Number of letters in the side index, set by initSideIndex and used by displayListItem to
     * split the index height into equal slices.
     */
    private var indexListSize = 0
    private var searchMode = false
    private var searchView: SearchView? = null

    private val stationsComposer = StationsComposer()
    private val locationComposer = LocationComposer()

    private val allStations: MutableList<Station> = ArrayList()
    /**
     * The list the current tab shows before any search; filterList always searches this, never
     * allStations.
     */
    private var currentStations: List<Station> = ArrayList<Station>()
    private val filteredStations: MutableList<Station> = ArrayList<Station>()
    /**
     * Maps each index letter to the list position of its first row, rebuilt by updateListView for
     * every alphabetical tab.
     */
    private var alphabetIndexer: Map<Char, Int> = emptyMap<Char, Int>().withDefault { 0 }
    private var locationRequest: Disposable? = null

    private val onQueryTextListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                if (query.isNotEmpty()) {
                    searchMode = true
                    filterList(query)
                    return true
                }
                return false
            }

            // An empty text returns false and leaves the list as it is; the full list comes back
            // only when the search view collapses or the tab changes.
            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isNotEmpty()) {
                    searchMode = true
                    filterList(newText)
                    return true
                }
                return false
            }
        }

    private val onSearchExpandListener: MenuItem.OnActionExpandListener = object : MenuItem.OnActionExpandListener {
        // Collapsing the search view ends search mode and filters with an empty string, which puts
        // every station of currentStations back in the list.
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            searchMode = false
            filterList("")
            return true
        }

        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            return true
        }
    }

    override fun getCount(): Int = TAB_COUNT

    /**
     * Titles follow the TAB_ constants, so a new tab needs a title here, a case in onTabChanged
     * and a higher TAB_COUNT.
     */
    override fun getPageTitle(position: Int) = when (position) {
        TAB_ALL -> getString(R.string.button_all)
        TAB_NEWS -> getString(R.string.button_news_talk)
        TAB_MUSIC -> getString(R.string.button_music)
        TAB_LOCAL -> getString(R.string.button_local)
        else ->  ""
    }

    override fun getActiveIcon(position: Int): String? {
        return null
    }

    /**
     * Search is reset first so the search view does not keep showing a query that no longer
     * applies to the new tab's list.
     */
    override fun onTabChanged(position: Int) {
        resetSearchMode()
        when (position) {
            TAB_ALL -> updateListView(allStations)

            TAB_NEWS ->
                updateListView(filterStations(allStations, "news"))

            TAB_MUSIC ->
                updateListView(filterStations(allStations, "music"))

            TAB_LOCAL -> {
                processLocal()
            }
        }
    }

    override fun getInactiveIcon(position: Int): String? {
        return null
    }

    /**
     * Rows that are not stations, such as section headers from the composers, are ignored.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val listAdapter = listView.adapter
        val obj = listAdapter.getItem(position)
        if (obj is Station) {
            onStationSelect(obj)
        }
    }

    /**
     * In favourite mode only the id is stored in the settings and the result carries no data;
     * otherwise the full station is fetched and returned in an intent.
     */
    private fun onStationSelect(station: Station) {
        val id = station.id
        if (isFavouriteSelection) {
            App.settings.stationId = station.id
            setResult(RESULT_OK)
            finish()
        } else {
            loadStationInfoInBackground(id)
            return
        }
    }

    /**
     * The station list is kept in a process-wide soft reference, so reopening the screen reuses it
     * unless memory pressure has cleared it. The background step only adds and sorts; the first
     * tab is shown from onPostExecute on the main thread after loading finishes. Exceptions are
     * returned rather than thrown so they can be handled on the main thread, and the progress
     * dialog is dismissed in both cases.
     */
    private fun loadStations() {
        val progressDialog = DialogUtils.showProgressDialog(this)
        object :  AsyncTask<Void, Unit, Exception>() {

            @Deprecated("Deprecated in Java")
            override fun doInBackground(vararg aVoid: Void): Exception? {
                try {
                    val list = sStationsCache?.get() ?: run {
                        val list = AndroidPullStationDao.getAllStations()
                        sStationsCache = SoftReference(list)
                        list
                    }
                    allStations.addAll(list)
                    allStations.sort()
                    return null
                } catch (e: Exception) {
                    return e
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onPostExecute(e: Exception?) {
                if (e == null) {
                    onTabChanged(TAB_ALL)
                } else {
                    ExceptionHandler.handle(this@AddStationActivity, e)
                }
                progressDialog.dismiss()
            }
        }.execute()
    }

    /**
     * Groups the stations by state through stationsComposer, shows the grouped list and rebuilds
     * the letter index from the same grouping so index positions match the adapter's rows.
     */
    private fun updateListView(stations: List<Station>) {
        this.currentStations = stations
        val statesMap = stationsComposer.createStatesMap(stations)
        val list = stationsComposer.aggregate(statesMap)
        listView.adapter = BaseStationAdapter(this, list)
        alphabetIndexer = stationsComposer.createAlphabetIndexer(statesMap, StringUtils.alphabet)
        initSideIndex()
    }

    /**
     * Splits the stations into two titled sections by distance from the given location. Only the
     * nearby stations become currentStations, so a search on this tab looks only at them, and the
     * side index is hidden because this list is not alphabetical.
     */
    private fun updateListViewForLocal(stations: List<Station>, location: Location) {
        locationComposer.setCurrentLocation(location)
        val nearbyStationsStr = getString(R.string.dinstance100)
        val otherStationsStr = getString(R.string.dinstance250)
        val list = locationComposer.aggregate(
            stations, nearbyStationsStr, otherStationsStr
        )
        val listAdapter = LocalStationAdapter(this, list)
        listView.adapter = listAdapter
        currentStations = locationComposer.nearbyStations
        sideIndex.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(vb.root)
        supportActionBar?.apply {
            setTitle(R.string.menu_add_station_title)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
        }
        listView.onItemClickListener = this
        tabIndicator.setDataAdapter(this)
        tabIndicator.setOnTabChangedListener(this)
        // The screen is in favourite-selection mode only when the launching intent carries
        // EXTRA_SELECT_STATION. Otherwise choosing a station fetches its details and returns
        // them.
        isFavouriteSelection = intent.extras?.get(EXTRA_SELECT_STATION) != null
        loadStations()
    }

    /**
     * The task returns either the fetched Station or the exception it caught; a station ends the
     * screen with RESULT_OK and the station in EXTRA_SELECTED_STATION, an exception is handed to
     * ExceptionHandler and the screen stays open.
     */
    private fun loadStationInfoInBackground(stationId: Int) {
        val dialog = DialogUtils.showProgressDialog(this)

        object: AsyncTask<Void, Void, Any>() {
            @Deprecated("Deprecated in Java")
            override fun doInBackground(vararg params: Void): Any? {
                return try {
                    App.ctx()!!.stationService().getStation(stationId)
                } catch (e: Exception) {
                    e
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onPostExecute(result: Any) {
                if (result is Station) {
                    val intent = Intent()
                    intent.putExtra(EXTRA_SELECTED_STATION, result)
                    setResult(RESULT_OK, intent)
                    finish()
                } else if (result is Exception) {
                    ExceptionHandler.handle(this@AddStationActivity, result)
                }
                dialog.dismiss()
            }

        }.execute()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Each letter gets layout weight 1, so the letters share the index height evenly, which is
     * what lets displayListItem turn a touch height into a letter by plain division. The touch
     * listener returns false, so the touch is not consumed.
     */
    private fun initSideIndex() {
        sideIndex.visibility = View.VISIBLE
        sideIndex.removeAllViews()
        indexListSize = StringUtils.alphabet.size
        for (index in StringUtils.alphabet) {
            val textView = TextView(this).apply {
                text = index.toString()
                gravity = Gravity.CENTER
                textSize = TEXT_SIZE
                setTypeface(null, Typeface.BOLD)
                setTextColor(resources.getColor(R.color.gray))

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                layoutParams = params
            }
            sideIndex.addView(textView)
        }
        sideIndex.setOnTouchListener { _, event ->
            sideIndexY = event.y
            displayListItem()
            false
        }
    }

    /**
     * Finds the letter under the last touch height and scrolls the list to its first row. Example:
     * an index 520 px high with 26 letters gives 20 px per letter; a touch at y = 65 gives 65 / 20
     * = 3.25, so position 3, the fourth letter. Touches below the last letter are clamped to it.
     */
    private fun displayListItem() {
        val percents = sideIndex.height / indexListSize.toDouble()
        var itemPosition = (sideIndexY / percents).toInt()
        if (itemPosition >= StringUtils.alphabet.size) itemPosition = StringUtils.alphabet.size - 1
        // touches dragged above the index yield negative positions
        if (itemPosition < 0) itemPosition = 0
        val selectedPosition = alphabetIndexer[StringUtils.alphabet[itemPosition]]!!
        listView.setSelection(selectedPosition)
    }

    /**
     * Keeps stations whose format equals the given value exactly, so "news" and "music" must match
     * the stored format including case.
     */
    private fun filterStations(allStations: List<Station>, format: String): List<Station> {
        return allStations.filter { format == it.format }
    }

    /**
     * The search view is built in the action bar's themed context and shown as a collapsible
     * action view, so collapsing it fires onSearchExpandListener.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val themedContext: Context? = supportActionBar!!.themedContext
        val sv = SearchView(themedContext!!)
        sv.queryHint = getString(R.string.search_hint)
        sv.setOnQueryTextListener(onQueryTextListener)
        searchView = sv
        val searchItem = menu.add(getString(R.string.add_station_activity_search))
        searchItem.apply {
            setIcon(R.drawable.abc_ic_search_api_material)
            actionView = searchView
            setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            setOnActionExpandListener(onSearchExpandListener)
        }
        searchMenuItem = searchItem
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Does nothing unless a search is active; then it collapses the search view and restores the
     * unfiltered list.
     */
    private fun resetSearchMode() {
        if (this.searchMode) {
            searchMenuItem?.collapseActionView()
            this.searchMode = false
            filterList("")
        }
    }

    /**
     * Rebuilds filteredStations from currentStations each call and always shows them with
     * BaseStationAdapter, so results appear as a flat list without the grouping or local sections.
     */
    internal fun filterList(inputText: String) {
        filteredStations.clear()
        if (inputText.isEmpty()) {
            filteredStations.addAll(currentStations)
        } else {
            for (current in currentStations) {
                if (isStationContains(current, inputText)) {
                    this.filteredStations.add(current)
                }
            }
        }
        vb.list.adapter = BaseStationAdapter(this, this.filteredStations)
    }

    /**
     * A station matches when its display name, name or tagline contains the text, ignoring case;
     * an empty text matches every station.
     */
    private fun isStationContains(station: Station, inputText: String): Boolean {
        return LangUtils.isEmpty(inputText) || containsIgnoreCaseAndNull(station.displayName, inputText) ||
                containsIgnoreCaseAndNull(station.name, inputText) || containsIgnoreCaseAndNull(
            station.tagline, inputText
        )
    }

    /**
     * Location permission is requested first and a location is asked for only after it is granted;
     * just the first location is used. The progress dialog is dismissed whichever way the request
     * ends, and an error shows a dialog saying no location is available.
     */
    private fun processLocal() {
        val dialog = DialogUtils.showProgressDialog(this)
        locationRequest = Permissions.locations().on(this)
            .andThen(LocationProvider.locations(this))
            .firstElement()
            .doOnEvent { _, _ -> dialog.dismiss() }
            .subscribe(
                { location -> applyLocation(location)  },
                { _ ->  DialogUtils.showDialog(
                    this@AddStationActivity,
                    R.string.local_title,
                    R.string.local_no_location
                )}
            )
    }

    private fun applyLocation(location: Location) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "longitude: " + location.longitude)
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "latitude: " + location.latitude)
        }
        showLocalStations(location)
    }

    private fun showLocalStations(location: Location) {
        updateListViewForLocal(allStations, location)
    }

    companion object {

        private const val TAG = "AddStationActivity"

        internal val EXTRA_SELECTED_STATION = App.keys.extra("SELECTED_STATION")
        private val EXTRA_SELECT_STATION = App.keys.extra("SELECT_STATION")

        private const val TAB_ALL = 0
        private const val TAB_NEWS = 1
        private const val TAB_MUSIC = 2
        private const val TAB_LOCAL = 3
        private const val TAB_COUNT = 4
        private const val TEXT_SIZE = 10f

        /**
         * Held in the companion object, so it is one value for the whole process; each touch on
         * the side index writes it just before displayListItem reads it.
         */
        private var sideIndexY = 0f

        /**
         * Opens the screen in favourite-selection mode; onCreate only checks that this extra is
         * present.
         */
        fun getIntentSelectPrimaryStation(activity: Activity?): Intent {
            return Intent(activity, AddStationActivity::class.java).putExtra(EXTRA_SELECT_STATION, true)
        }

        fun getIntent(ctx: Context?): Intent {
            return Intent(ctx, AddStationActivity::class.java)
        }

        /**
         * Reads the station that loadStationInfoInBackground put into the result intent; null when
         * the intent has none.
         */
        fun getSelectedStation(data: Intent): Station? {
            return data.getSerializableExtra(EXTRA_SELECTED_STATION) as Station?
        }

        /**
         * True when both strings are non-null and s1 contains s2 ignoring case, or when both are
         * equal, including both null. Example: ("BBC Radio", "radio") lowercases to "bbc radio"
         * and "radio", which matches.
         */
        internal fun containsIgnoreCaseAndNull(s1: String?, s2: String?): Boolean {
            return s1 != null && s2 != null && containsIgnoreCase(s1, s2) || (s1 == s2)
        }

        /**
         * Lowercasing with Locale.ROOT keeps the comparison the same whatever the device language
         * is.
         */
        private fun containsIgnoreCase(s1: String, s2: String): Boolean {
            val s1lc = s1.lowercase(Locale.ROOT)
            val s2lc = s2.lowercase(Locale.ROOT)
            return s1lc.contains(s2lc)
        }

        /**
         * Starts empty so the first loadStations call reads from AndroidPullStationDao; later
         * calls reuse the list until the soft reference is cleared.
         */
        private var sStationsCache: SoftReference<List<Station>> = SoftReference(null)
    }

}
