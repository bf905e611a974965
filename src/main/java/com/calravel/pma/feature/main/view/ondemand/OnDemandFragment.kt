/*
 * Shows the on-demand programs of one station, either as a grid or as an alphabetized list with a
 * side letter strip for jumping within it. Picking a tab stores the station and passes it to the
 * view model. The view model's observed streams then drive the adapter contents, view visibility,
 * menu state, progress and errors. The options menu changes the sort method and the grid/list
 * mode, and the search field filters both adapters. Every program tap goes through one listener,
 * so onAttach must run before onViewCreated builds the grid adapter.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.calravel.App
import com.calravel.R
import com.calravel.app.BaseFragment
import com.calravel.commons.extension.android.content.start
import com.calravel.commons.extension.androidx.appcompat.setAllTextsColor
import com.calravel.commons.extension.androidx.viewbinding.viewBinding
import com.calravel.commons.ktx.android.setDisplaying
import com.calravel.commons.lang.MathUtils
import com.calravel.databinding.LayoutOnDemandBinding
import com.calravel.exception.ExceptionHandler
import com.calravel.pma.common.android.getDrawableCompatWithColor
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.main.interactor.OnDemandFragmentModel
import com.calravel.pma.feature.main.presenter.OnDemandFragmentViewModel
import com.calravel.pma.feature.main.view.PagedTabsView
import com.calravel.pma.feature.main.view.StreamPickerAdapter
import com.calravel.pma.feature.main.view.getSelectedStation
import com.calravel.pma.feature.main.view.setAnyAvailable
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity

class OnDemandFragment : BaseFragment(R.layout.layout_on_demand) {

    private val vb by viewBinding(LayoutOnDemandBinding::bind)

    private val vm by viewModels<OnDemandFragmentViewModel>()

    private val pickerAdapter = StreamPickerAdapter.getOnDemandInstance()
    /**
     * Starts at -1 so the first sort choice is always forwarded to the view model; after that,
     * choosing the same sort again is ignored.
     */
    private var lastSelectedSortMethodIndex = -1
    /**
     * Stays null until onCreateOptionsMenu runs, so observers touch these items only through safe
     * calls.
     */
    private var menuItemSort: MenuItem? = null
    private var menuItemMode: MenuItem? = null
    /**
     * Set only by onTabSelect; the grid update skips while it is null, and the list click handler
     * assumes it has been set.
     */
    private var selectedStation: Station? = null
    /**
     * Casts whatever adapter the view currently holds, so it is only usable after onViewCreated
     * has assigned the adapters.
     */
    private val gridAdapter: OnDemandGridAdapter
        get() = vb.newsGrid.adapter as OnDemandGridAdapter

    private val listAdapter: OnDemandListAdapter
        get() = vb.list.adapter as OnDemandListAdapter

    private lateinit var onProgramSelectListener: OnProgramSelectListener

    fun interface OnProgramSelectListener {
        fun onProgramSelect(program: Program, sourceStation: Station)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that implements the interface receives program taps; otherwise they go
        // to this fragment's own onProgramSelect.
        onProgramSelectListener = context as? OnProgramSelectListener
            ?: OnProgramSelectListener(::onProgramSelect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first so that pickerAdapter.selectedIndex is settled before the initial load at
        // the end of this method.
        initTabs(arguments)
        populateAlphabet(vb.sideIndex)
        vb.newsGrid.adapter = OnDemandGridAdapter(onProgramSelectListener)
        vb.list.adapter = OnDemandListAdapter(view.context)
        // The list holds alphabet-decorated items, so only entries that are Program react to
        // clicks.
        vb.list.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.adapter.getItem(position)
            if (item is Program) {
                onProgramSelectListener.onProgramSelect(item, selectedStation!!)
            }
        }
        vb.sideIndex.setOnTouchListener(this::onTouchAlphabetPanel)
        vb.indicator.onTabSelectListener = PagedTabsView.OnTabSelectListener(this::onTabSelect)

        vm.error().observe(viewLifecycleOwner) { error ->
            activity?.let {
                if (error != null) ExceptionHandler.handle(it, error)
            }
        }
        vm.gridMode().observe(viewLifecycleOwner) { isGrid ->
            toggleGrid(isGrid)
            updateMenuIcon(isGrid)
        }
        vm.navigation().observe(viewLifecycleOwner) { menuItemSort?.isVisible = it }
        // Re-applies the current mode on each update; the grid gets the raw programs with the
        // station, while the list gets the decorated version.
        vm.programs().observe(viewLifecycleOwner) { programs ->
            toggleGrid(vm.isGrid)
            selectedStation?.let { gridAdapter.setItems(programs, it) }
            listAdapter.setItems(vm.decorateWithAlphabet(programs))
        }
        vm.progress().observe(viewLifecycleOwner) { show ->
            vb.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        }

        // Loads the station chosen in initTabs, which always resolves to an index of 0 or more.
        onTabSelect(pickerAdapter.selectedIndex) // Load the currently selected tab
    }

    private fun initTabs(arguments: Bundle?) {
        // requireNotNull throws IllegalArgumentException if App.ctx() returns null.
        val model = requireNotNull(App.ctx()).model()
        pickerAdapter.setAnyAvailable(model.stations, model.liveSelectedStationIndex)
        // The tab strip is hidden unless there are at least two stations to choose from.
        vb.indicator.visibility = if ((pickerAdapter.count > 1)) View.VISIBLE else View.GONE
        // The steps run in order: a station id from the arguments, then forcing the single tab,
        // then falling back to the first tab. An id that is missing or not found leaves the
        // earlier selection in place.
        arguments?.getInt("stationId", -1)
            ?.takeIf { it != -1 } // Allow to pick station by id via fragment arguments
            ?.also {
                // If an ID is provided and the valid station is found, select it
                val itemIndex = pickerAdapter.getStationIndexById(it)
                if (itemIndex != -1) pickerAdapter.selectedIndex = itemIndex
            }
        // If only one tab is available, select it
        if (pickerAdapter.count == 1) {
            pickerAdapter.selectedIndex = 0
        }
        // If no tab is selected, select the first one
        if (pickerAdapter.selectedIndex == -1) {
            pickerAdapter.selectedIndex = 0
        }
        vb.indicator.selectedTabIndex = pickerAdapter.selectedIndex
        vb.indicator.setDataAdapter(pickerAdapter, vb.pageIndicator)
    }

    /**
     * Adds one bold centered TextView per ALPHABET entry, in order. displayListItem maps touch
     * height back to these entries, assuming they share the strip height equally.
     */
    private fun populateAlphabet(placeholder: LinearLayout) {
        val context = placeholder.context
        for (i in OnDemandFragmentViewModel.ALPHABET) {
            val tv = TextView(context)
            tv.text = i
            tv.gravity = Gravity.CENTER
            tv.textSize = 10F
            tv.setTypeface(null, Typeface.BOLD)
            tv.setTextColor(context.getColorCompat(R.color.gray))
            placeholder.addView(tv)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set Action Bar properties
        getActionBar()?.run {
            setTitle(R.string.menu_on_demand_title)
            setDisplayShowTitleEnabled(true)
        }
    }

    /**
     * The grid width can change with the configuration, so the column count is recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        vb.indicator.notifyDataSetChanged()
        setupGridView(selectedStation)
        super.onConfigurationChanged(newConfig)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from being duplicated when the menu is inflated again.
        menu.clear()
        inflater.inflate(R.menu.ondemand_menu, menu)
        menuItemMode = menu.findItem(R.id.menu_mode)
        menuItemSort = menu.findItem(R.id.menu_sort)
        updateMenuIcon(vm.isGrid)

        val searchMenuItem = menu.findItem(R.id.action_search)
        val searchView = searchMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returns false so submit gets SearchView's default handling; filtering happens live
            // on each text change instead.
            override fun onQueryTextSubmit(query: String) = false
            override fun onQueryTextChange(filterString: String): Boolean {
                filterContent(filterString)
                return true
            }
        })
        searchView.setAllTextsColor(R.color.actionbar_icons)
    }

    /**
     * Both adapters are filtered, so switching between grid and list keeps the same query applied.
     */
    internal fun filterContent(filterString: String) {
        gridAdapter.filter.filter(filterString)
        listAdapter.filter.filter(filterString)
    }

    private fun onNavigationItemSelected(position: Int) {
        if (lastSelectedSortMethodIndex == position) return
        lastSelectedSortMethodIndex = position
        vm.selectSortMethod(position)
    }

    /**
     * A position that maps to no station is logged and ignored, and the previous station stays
     * selected.
     */
    private fun onTabSelect(position: Int) {
        val station = pickerAdapter.getSelectedStation(position)
        if (station == null) {
            Log.w(TAG, "Can't select station for on-demand")
            return
        }
        selectedStation = station
        vm.selectStation(station)
    }

    private fun updateMenuIcon(gridMode: Boolean) {
        menuItemMode?.let {
            it.icon = if (gridMode) requireContext().getDrawableCompatWithColor(
                R.drawable.ic_view_headline_24, R.color.actionbar_icons
            )
            else requireContext().getDrawableCompatWithColor(
                R.drawable.ic_view_module_24, R.color.actionbar_icons
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_all -> onNavigationItemSelected(OnDemandFragmentModel.SortMethod.ALL.ordinal)
            R.id.menu_popular -> onNavigationItemSelected(OnDemandFragmentModel.SortMethod.POPULAR.ordinal)
            R.id.menu_recent -> onNavigationItemSelected(OnDemandFragmentModel.SortMethod.RECENT.ordinal)
            R.id.menu_mode -> vm.toggleGridMode()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onTouchAlphabetPanel(v: View, event: MotionEvent): Boolean {
        displayListItem(event.y)
        // Returns false so the event is not consumed; every touch event the strip receives, down
        // or move, jumps the list.
        return false
    }

    private fun toggleGrid(gridMode: Boolean) {
        if (gridMode) {
            vb.listContainer.visibility = View.GONE
            vb.sideIndex.setDisplaying(false)
            vb.newsGrid.visibility = View.VISIBLE
            setupGridView(selectedStation)
        } else {
            vb.newsGrid.visibility = View.GONE
            vb.listContainer.visibility = View.VISIBLE
            // The letter strip is shown only when the sort method is ALL.
            vb.sideIndex.setDisplaying(vm.getSortMethod() == OnDemandFragmentModel.SortMethod.ALL)
        }
    }

    private fun onProgramSelect(program: Program, sourceStation: Station) {
        if (program.isShow()) {
            val showId = program.showId
            // A show program without a showId is logged and opens nothing.
            if (showId == null) {
                Log.w(TAG, "No showId provided")
                return
            }
            ShowActivity.starter(
                showId,
                program.title,
                ShowActivity.MetricsBundle.from(sourceStation)
            ).start(requireActivity())
        } else {
            ProgramDetailsActivity.start(
                requireActivity(),
                program,
                ProgramScreenMetricsBundle.from(sourceStation)
            )
        }
    }

    private fun setupGridView(station: Station?) {
        if (station == null) return
        // For PBS stations the cell width includes the padding on both sides of the box.
        val cellWidthDimen = if (station.isPbsOnDemand)
            resources.getDimension(R.dimen.ondemand_pbs_box_width) + 2 * resources.getDimension(R.dimen.ondemand_pbs_padding)
        else
            resources.getDimension(R.dimen.ondemand_box_size)
        // Posted so the width is read after layout. The guard skips the work if the fragment was
        // detached or lost its view in the meantime.
        vb.newsGrid.post {
            if (!isAdded || view == null) return@post
            // Floors width divided by cell width, with at least one column; for example, 1080 /
            // 300 gives 3, and 200 / 300 gives 0, which is raised to 1.
            val columnCount = ((vb.newsGrid.width / cellWidthDimen).toInt()).coerceAtLeast(1)
            val layoutManager = GridLayoutManager(context, columnCount)
            vb.newsGrid.layoutManager = layoutManager
        }
    }

    private fun displayListItem(sideIndexY: Float) {
        val sideIndexCount = OnDemandFragmentViewModel.ALPHABET.size
        // Divides the touch y by the height of one letter slot, then clamps the result to valid
        // indices. For example, a 260 px strip with 26 entries has 10 px slots, so y = 57 gives
        // index 5, and y = -3 clamps to 0.
        val index = MathUtils.clamp(
            (sideIndexY / (vb.sideIndex.height.toFloat() / sideIndexCount)).toInt(),
            0, sideIndexCount - 1
        )
        // A letter with no entry in the indexer jumps to position 0.
        val targetIndex =
            vm.programsComposer.alphabetIndexer[OnDemandFragmentViewModel.ALPHABET[index]] ?: 0
        vb.list.setSelection(targetIndex)
    }

    companion object {
        private const val TAG = "OnDemandFragment"
    }
}
