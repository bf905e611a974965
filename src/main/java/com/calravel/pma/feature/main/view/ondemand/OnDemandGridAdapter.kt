/*
 * RecyclerView adapter that shows one station's programs as title-and-logo cells and can filter
 * them by text. setItems stores the station and the full list in origs, then shows a copy in
 * items. The filter reads origs, and publishResults swaps items, so filtering never loses the
 * originals. The station's PBS flag picks one of two cell layouts for every row, and a click
 * reports the program together with that station.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.calravel.App
import com.calravel.R
import com.calravel.commons.ktx.android.inflate
import com.calravel.pma.common.android.requireViewByIdCompat
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size

class OnDemandGridAdapter(private val onProgramSelectListener: OnDemandFragment.OnProgramSelectListener) :
    RecyclerView.Adapter<OnDemandGridAdapter.Holder>(),
    Filterable {

    /**
     * The rows currently shown. setItemToDisplay replaces them all at once.
     */
    private val items: MutableList<Program> = ArrayList(50)
    /**
     * The unfiltered list last passed to setItems, which the filter reads from.
     */
    private val origs: MutableList<Program> = ArrayList(50)
    private var selectedStation: Station? = null
    private val filter = GridFilter()

    override fun getFilter(): Filter {
        return filter
    }

    private fun getItem(position: Int): Program = items[position]

    /**
     * Copies the given list, so later changes to that list are not seen until the next call. Each
     * call redraws all rows.
     */
    internal fun setItemToDisplay(programs: List<Program>) {
        items.clear()
        items.addAll(programs)
        notifyDataSetChanged()
    }

    fun setItems(programs: List<Program>, selectedStation: Station) {
        this.selectedStation = selectedStation
        origs.clear()
        origs.addAll(programs)
        setItemToDisplay(origs)
    }

    /**
     * The layout resource id doubles as the view type. Every row gets the same one because it
     * depends only on the station, and with no station yet the plain layout is used.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            isPbs() -> R.layout.item_on_demand_pbs_cove
            else -> R.layout.item_on_demand
        }

    private fun isPbs(): Boolean = selectedStation?.isPbsOnDemand ?: false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return when (viewType) {
            R.layout.item_on_demand -> Holder.Simple(parent)
            R.layout.item_on_demand_pbs_cove -> Holder.ForPbs(parent)
            else -> Holder.Simple(parent)
        }
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        // Relies on setItems having set the station, which is asserted non-null when the click
        // happens.
        holder.itemView.setOnClickListener { onProgramSelectListener.onProgramSelect(item, selectedStation!!) }
        holder.textView.text = item.title
        holder.displayImage(item.programLogo)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the title and image views once. The subclasses differ only in how they load the
     * logo.
     */
    sealed class Holder(v: View) : RecyclerView.ViewHolder(v) {
        internal val textView: TextView
        internal val imageView: ImageView

        init {
            textView = v.requireViewByIdCompat(R.id.title)
            imageView = v.requireViewByIdCompat(R.id.iconImageView)
        }

        internal abstract fun displayImage(url: String?)

        /**
         * Loads a square logo using the image loader's default options.
         */
        class Simple(parent: ViewGroup) : Holder(parent.inflate(R.layout.item_on_demand)) {
            override fun displayImage(url: String?) {
                val uri = Resizer.createResizerUriOrNull(url, Size.Ratio1x1)
                ImageLoader.getInstance().displayImage(uri, imageView)
            }
        }

        class ForPbs internal constructor(parent: ViewGroup) : Holder(parent.inflate(R.layout.item_on_demand_pbs_cove)) {
            private val displayImageOptions: DisplayImageOptions

            init {
                // A TextView must be selected for a marquee ellipsize to scroll.
                textView.isSelected = true
                // Copies the app-wide options and shows a placeholder both for an empty URI and
                // for a failed load.
                displayImageOptions = DisplayImageOptions.Builder()
                    .cloneFrom(App.getDISPLAY_IMAGE_OPTIONS())
                    .showImageForEmptyUri(com.calravel.R.drawable.no_image_available)
                    .showImageOnFail(com.calravel.R.drawable.no_image_available)
                    .build()
            }

            override fun displayImage(url: String?) {
                // Loads a 16:9 image instead of a square one.
                val uri = Resizer.createResizerUriOrNull(url, Size.Ratio16x9)
                ImageLoader.getInstance().displayImage(uri, imageView, displayImageOptions)
            }
        }
    }

    inner class GridFilter : ProgramFilter() {
        override fun getOrigin(): List<*> {
            return origs
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults
        ) {
            // The result values are cast unchecked to a program list before they replace the shown
            // rows.
            setItemToDisplay(results.values as List<Program>)
        }
    }
}
