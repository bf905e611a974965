/*
 * Drives a two-group expandable navigation menu: group 0 lists the datasource's main items and
 * group 1 its "more" items, and group views are a header or a blank layout depending on two
 * boolean resources. Each child row shows the item's title and icon, is enabled only when the item
 * has a navigation request, and shows a clickable now-playing icon when the item matches the
 * current playing source. The selected row is held as a group/child index pair and folded into the
 * child view type, so selected and unselected rows come from different holders. selectItem and
 * setPlayingSource change that state and then call notifyDataSetChanged to re-bind the visible
 * rows.
 */
package com.calravel.pma.feature.main.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.calravel.R
import com.calravel.news.NewsFragment
import com.calravel.pma.common.android.getColorCompat
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.core.navigation.MenuItem
import com.calravel.pma.core.navigation.NavigationDatasource
import com.calravel.pma.feature.main.view.live.LiveFragment
import com.calravel.pma.feature.main.view.ondemand.OnDemandFragment

class ExpandedMenuAdapter(private val context: Context) : BaseExpandableListAdapter() {

    companion object {
        /**
         * Selection is part of the child type because Holder applies its colors only once, when it
         * is created. Rows are recycled only within a type, so a selected row is only reused as
         * another selected row.
         */
        private const val CHILD_TYPE_MAIN = 0
        private const val CHILD_TYPE_MAIN_SELECTED = 1
        private const val CHILD_TYPE_MORE = 2
        private const val CHILD_TYPE_MORE_SELECTED = 3

        /**
         * Group types pick which layout getGroupView inflates; GROUP_TYPE_NO_HEADER uses a blank
         * layout, so a hidden header still occupies a group slot.
         */
        private const val GROUP_TYPE_MAIN_HEADER = 0
        private const val GROUP_TYPE_MORE_HEADER = 1
        private const val GROUP_TYPE_NO_HEADER = 2

        /**
         * These positions index both the groups and the datasource lists: GROUP_POS_MAIN maps to
         * mainMenuItems and GROUP_POS_MORE to moreMenuItems.
         */
        private const val GROUP_POS_MAIN = 0
        private const val GROUP_POS_MORE = 1

        private const val TAG = "ExpandedMenuAdapter"

        /**
         * Returns null when there is no view or its tag is not a Holder, which makes
         * getChildHolder inflate a new row.
         */
        private fun restoreHolder(view: View?): Holder? = view?.tag as? Holder
        private fun storeHolder(adapter: ExpandedMenuAdapter, holder: Holder) {
            holder.view.tag = holder
        }

        /**
         * Both checks must pass. An item whose originalKey is null gives null from
         * withoutQualifier, and null == true is false, so that item gets no icon; an originalKey
         * such as "a@b" also fails.
         */
        internal fun MenuItem.canDisplayNowPlaying(playingSource: MenuFragment.PlayingSource?) =
            withoutQualifier() == true && matchToPlayingSource(playingSource)

        private fun MenuItem.withoutQualifier(): Boolean? = originalKey?.contains('@')?.not()

        /**
         * Compares the item key, ignoring case, with the fully qualified class name of the
         * fragment for the source; a null source never matches.
         */
        private fun MenuItem.matchToPlayingSource(playingSource: MenuFragment.PlayingSource?): Boolean {
            when (playingSource) {
                MenuFragment.PlayingSource.LIVE -> return key.equals(LiveFragment::class.java.name, ignoreCase = true)
                MenuFragment.PlayingSource.ON_DEMAND -> return key.equals(OnDemandFragment::class.java.name, ignoreCase = true)
                MenuFragment.PlayingSource.NEWS -> return key.equals(NewsFragment::class.java.name, ignoreCase = true)
                else -> return false
            }
        }

        /**
         * Drives both the row's enabled state and whether selectItem moves the selection.
         */
        internal fun MenuItem.isSelectable(): Boolean = navigationRequest != null
    }

    /**
     * Positions in the two lists are the child positions used throughout the adapter.
     */
    private val navigationDatasource: NavigationDatasource = NavigationDatasource.forAppMenu(context)
    private val inflater by lazy { LayoutInflater.from(context) }
    /**
     * These flags are read once at construction and decide getGroupType for the two groups.
     */
    private val showMainMenuHeader = context.resources.getBoolean(R.bool.showNavigationPanelIcon)
    private val showMoreMenuHeader = context.resources.getBoolean(R.bool.showMoreSectionHeader)
    /**
     * The listener is captured when a row is bound, so a new listener reaches visible rows only on
     * their next bind.
     */
    private var nowPlayingIconOnClickListener: View.OnClickListener? = null
    var playingSource: MenuFragment.PlayingSource? = null
        private set
    var playingSegment: Segment? = null
        private set
    /**
     * Both indices start at 0, so the first main item is drawn as selected until selectItem
     * changes it.
     */
    private var selectedChildIndex: Int = 0
    private var selectedGroupIndex: Int = 0

    /**
     * Groups carry no data; any value other than null only marks the position as valid.
     */
    override fun getGroup(groupPosition: Int): Unit? = when (groupPosition) {
        GROUP_POS_MAIN -> Unit
        GROUP_POS_MORE -> Unit
        else -> null
    }

    override fun getGroupCount(): Int = 2

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildrenCount(groupPosition: Int): Int = when (groupPosition) {
        GROUP_POS_MAIN -> navigationDatasource.mainMenuItems.size
        GROUP_POS_MORE -> navigationDatasource.moreMenuItems.size
        else -> 0
    }

    override fun getChild(groupPosition: Int, childPosition: Int): MenuItem = when (groupPosition) {
        GROUP_POS_MAIN -> navigationDatasource.mainMenuItems[childPosition]
        GROUP_POS_MORE -> navigationDatasource.moreMenuItems[childPosition]
        else -> error("Unknown group position: $groupPosition")
    }

    /**
     * Ids come from the child position alone, so they stay the same as long as each list keeps its
     * order.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getGroupTypeCount(): Int = 3

    override fun getChildTypeCount(): Int = 4

    /**
     * For example, with showMoreMenuHeader false, group 1 gets GROUP_TYPE_NO_HEADER and is
     * inflated from blank_layout.
     */
    override fun getGroupType(groupPosition: Int): Int = when {
        groupPosition == GROUP_POS_MAIN && showMainMenuHeader -> GROUP_TYPE_MAIN_HEADER
        groupPosition == GROUP_POS_MORE && showMoreMenuHeader -> GROUP_TYPE_MORE_HEADER
        else -> GROUP_TYPE_NO_HEADER
    }

    /**
     * For example, with the selection at group 1, child 2, that child returns
     * CHILD_TYPE_MORE_SELECTED, while child 2 of group 0 returns CHILD_TYPE_MAIN.
     */
    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        val selected = selected(childPosition, groupPosition)
        return when (groupPosition) {
            GROUP_POS_MAIN -> if (selected) CHILD_TYPE_MAIN_SELECTED else CHILD_TYPE_MAIN
            GROUP_POS_MORE -> if (selected) CHILD_TYPE_MORE_SELECTED else CHILD_TYPE_MORE
            else -> error("Unexpected group position $groupPosition")
        }
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun hasStableIds(): Boolean = true

    /**
     * A recycled group view is returned unchanged because headers bind no data; this depends on
     * the list passing back a view of the same group type.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView
        if (view == null) {
            view = when (getGroupType(groupPosition)) {
                GROUP_TYPE_MAIN_HEADER -> inflater.inflate(R.layout.item_menu_top_header, parent, false)
                GROUP_TYPE_MORE_HEADER -> inflater.inflate(R.layout.item_menu_header, parent, false)
                GROUP_TYPE_NO_HEADER -> inflater.inflate(R.layout.blank_layout, parent, false)
                else -> error("Unknown group view type")
            }
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean,
                              convertView: View?, parent: ViewGroup): View {
        val holder: Holder = getChildHolder(groupPosition, childPosition, convertView, parent)
        val item = getChild(groupPosition, childPosition)
        // Disabled rows are still reported as selectable by isChildSelectable; only the view's
        // enabled state changes.
        holder.view.isEnabled = item.isSelectable()
        holder.titleView.text = item.title
        holder.iconImageView.setImageResource(item.iconResId)
        if (item.canDisplayNowPlaying(playingSource)) {
            holder.nowPlayingIcon.visibility = View.VISIBLE
            holder.nowPlayingIcon.setOnClickListener(nowPlayingIconOnClickListener)
        } else {
            // The listener is cleared along with hiding the icon, so a recycled row cannot keep a
            // listener from an earlier item.
            holder.nowPlayingIcon.visibility = View.GONE
            holder.nowPlayingIcon.setOnClickListener(null)
        }
        return holder.view
    }

    private fun getChildHolder(groupPosition: Int, childPosition: Int, convertView: View?, parent: ViewGroup): Holder {
        // Any view whose tag is a Holder is reused; its colors still match because the child type
        // includes the selection.
        var holder: Holder? = restoreHolder(convertView)
        if (holder == null) {
            holder = createHolder(groupPosition, childPosition, parent)
            storeHolder(this, holder)
        }
        return holder
    }

    private fun createHolder(groupPosition: Int, childPosition: Int, parent: ViewGroup): Holder {
        // The type is computed again here so that the layout and the colors match the type the
        // list used to recycle this row.
        val viewType = getChildType(groupPosition, childPosition)
        when (viewType) {
            CHILD_TYPE_MAIN, CHILD_TYPE_MAIN_SELECTED -> {
                val view = inflater.inflate(R.layout.item_menu, parent, false)
                return Holder(view, viewType)
            }
            CHILD_TYPE_MORE, CHILD_TYPE_MORE_SELECTED -> {
                val view = inflater.inflate(R.layout.item_menu_more, parent, false)
                return Holder(view, viewType)
            }
            else -> error("Unknown child type $viewType")
        }
    }

    private fun selected(childPos: Int, groupPos: Int): Boolean =
        selectedChildIndex == childPos && selectedGroupIndex == groupPos

    /**
     * The item is returned even when it is not selectable, and in that case the selection stays
     * where it was. A child position outside the list throws from getChild.
     */
    fun selectItem(groupPosition: Int, childPosition: Int): MenuItem {
        val item = getChild(groupPosition, childPosition)
        if (item.isSelectable()) {
            setSelectedItem(groupPosition, childPosition)
            notifyDataSetChanged()
        }
        return item
    }

    private fun setSelectedItem(groupPosition: Int, childPosition: Int) {
        selectedChildIndex = childPosition
        selectedGroupIndex = groupPosition
    }

    fun setNowPlayingIconOnClickListener(listener: View.OnClickListener?) {
        nowPlayingIconOnClickListener = listener
    }

    fun setPlayingSource(source: MenuFragment.PlayingSource?, segment: Segment?) {
        this.playingSource = source
        this.playingSegment = segment
        // Re-binds every visible row so the now-playing icons follow the new source.
        notifyDataSetChanged()
    }

    class Holder constructor(val view: View, childType: Int) {
        /**
         * Both item_menu and item_menu_more must contain these ids; these are non-null properties,
         * so a missing id fails at construction.
         */
        private val parentView: View = view.findViewById(R.id.parentView)
        val titleView: TextView = view.findViewById(R.id.title)
        val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
        val nowPlayingIcon: ImageView = view.findViewById(R.id.nowPlayingIcon)

        /**
         * Colors are set only here and never on bind. The icon is tinted by MULTIPLY, which
         * multiplies its pixels by the chosen color.
         */
        init {
            val context = view.context
            when (childType) {
                CHILD_TYPE_MAIN_SELECTED, CHILD_TYPE_MORE_SELECTED -> {
                    parentView.setBackgroundColor(context.getColorCompat(R.color.menu_selected_color))
                    titleView.setTextColor(context.getColorCompat(R.color.menu_selected_text_color))
                    iconImageView.setColorFilter(context.getColorCompat(R.color.menu_selected_icons_color), PorterDuff.Mode.MULTIPLY)
                }
                else -> {
                    parentView.setBackgroundColor(Color.TRANSPARENT)
                    when (childType) {
                        CHILD_TYPE_MAIN -> titleView.setTextColor(context.getColorCompat(R.color.menu_main_text_color))
                        else -> titleView.setTextColor(context.getColorCompat(R.color.menu_more_text_color))
                    }
                    iconImageView.setColorFilter(context.getColorCompat(R.color.menu_icons_color), PorterDuff.Mode.MULTIPLY)
                }
            }
        }
    }
}
