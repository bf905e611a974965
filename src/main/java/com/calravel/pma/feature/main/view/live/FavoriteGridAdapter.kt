/*
 * Shows a station's favorites as a row of equally sized, rounded thumbnails with an "add" tile at
 * the end. setItems replaces the list and appends the shared ITEM_ADD_NEW placeholder, so
 * getItemViewType treats the last position as the add tile and every earlier one as a favorite.
 * Both holder kinds force their root to the given Size, round it with radius and send clicks to
 * the listener. A favorite tile reports the FavoriteItem it last bound; the add tile calls
 * onAddFavoriteSelected. setItems sends no change notification, so the caller must notify
 * afterwards, as FavoritesHolder.onBind does.
 */
package com.calravel.pma.feature.main.view.live

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.favorites.entity.FavoriteItem
import com.calravel.utils.Size

internal class FavoriteGridAdapter(
    private val inflater: LayoutInflater,
    val station: Station,
    val radius: Float,
    private val size: Size,
    private val addNewIconRes: Int,
    private val listener: OnFavoriteItemSelectedListener
) :
    RecyclerView.Adapter<FavoriteGridAdapter.Holder>() {

    /**
     * onFavoriteItemSelected receives null if a favorite tile is clicked before update has stored
     * an item.
     */
    interface OnFavoriteItemSelectedListener {
        fun onFavoriteItemSelected(item: FavoriteItem?)
        fun onAddFavoriteSelected()
    }

    /**
     * Holds the favorites plus the trailing placeholder; the capacity of 10 only presizes the
     * list.
     */
    private val items: MutableList<FavoriteItem> = ArrayList(10)

    /**
     * Example: three favorites give four items, where positions 0 to 2 are favorites and 3 is the
     * add tile. An empty collection leaves only the placeholder, so just the add tile shows.
     */
    fun setItems(favorites: Collection<FavoriteItem>) {
        items.clear()
        items.addAll(favorites)
        items.add(ITEM_ADD_NEW)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Any view type other than VIEW_TYPE_ITEM produces the add tile.
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                return FavoriteItemHolder(inflater, parent, radius, size, listener)
            }
            else -> {
                return AddFavoriteHolder(inflater, parent, addNewIconRes, radius, size, listener)
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // At the last position this binds ITEM_ADD_NEW, which AddFavoriteHolder ignores.
        holder.update(items[position])
    }

    override fun getItemViewType(position: Int): Int {
        // Relies on setItems always appending the placeholder last; with three favorites,
        // itemCount is 4 and only position 3 is VIEW_TYPE_ADD_NEW.
        return if (position == itemCount - 1) VIEW_TYPE_ADD_NEW else VIEW_TYPE_ITEM
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Inflates layoutResId against parent without attaching it; RecyclerView attaches the view
     * itself.
     */
    abstract class Holder protected constructor(
        inflater: LayoutInflater,
        @LayoutRes layoutResId: Int,
        parent: ViewGroup
    ) :
        RecyclerView.ViewHolder(inflater.inflate(layoutResId, parent, false)) {
        abstract fun update(item: FavoriteItem)
    }

    private class FavoriteItemHolder(
        inflater: LayoutInflater,
        root: ViewGroup,
        radius: Float,
        size: Size,
        private val listener: OnFavoriteItemSelectedListener
    ) :
        Holder(inflater, R.layout.thumbnail, root), View.OnClickListener {
        private val imageView: ImageView
        private val textView: TextView
        private var favoriteItem: FavoriteItem? = null
        /**
         * Keeps the item for onClick and loads thumbUrl into the image view through the
         * ImageLoader singleton.
         */
        override fun update(item: FavoriteItem) {
            favoriteItem = item
            ImageLoader.getInstance().displayImage(item.thumbUrl, imageView)
        }

        override fun onClick(v: View) {
            listener.onFavoriteItemSelected(favoriteItem)
        }

        /**
         * Inflating against the RecyclerView parent gives the root RecyclerView.LayoutParams,
         * which makes the cast below hold. Overwriting width and height makes every tile exactly
         * the computed Size, whatever the layout XML says.
         */
        init {
            imageView = itemView.findViewById(android.R.id.background)
            textView = itemView.findViewById(android.R.id.title)
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.height = size.height
            params.width = size.width
            itemView.setOnClickListener(this)
            // setBackgroundRoundRectOutline is an extension taken from the RssItem scope.
            with(RssItem) { itemView.setBackgroundRoundRectOutline(radius) }
        }
    }

    private class AddFavoriteHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        addNewIconRes: Int,
        radius: Float,
        size: Size,
        private val mListener: OnFavoriteItemSelectedListener
    ) : Holder(
        inflater,
        R.layout.thumbnail_add_new,
        parent
    ), View.OnClickListener {
        override fun update(item: FavoriteItem) {}
        override fun onClick(v: View) {
            mListener.onAddFavoriteSelected()
        }

        init {
            // Expects the add-new layout root to be a ViewGroup whose first child is an ImageView.
            // The icon is set once here because update does nothing.
            val imageView = itemView as ViewGroup
            (imageView[0] as ImageView).setImageResource(addNewIconRes)
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.height = size.height
            params.width = size.width
            with(RssItem) {
                // Same rounding as favorite tiles, plus an explicit light gray color argument.
                itemView.setBackgroundRoundRectOutline(
                    radius,
                    Color.parseColor("#DCDCDC")
                )
            }
            itemView.setOnClickListener(this)
        }
    }

    companion object {
        /**
         * VIEW_TYPE_ITEM and VIEW_TYPE_ADD_NEW are the two values returned by getItemViewType.
         */
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_ADD_NEW = 1

        // Trailing placeholder item that renders the "add favorite" tile
        private val ITEM_ADD_NEW = FavoriteItem(null, null, Program(), null, null)
    }
}
