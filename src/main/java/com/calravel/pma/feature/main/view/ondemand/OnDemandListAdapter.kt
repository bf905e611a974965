/*
 * ListView adapter that mixes program rows with header rows and can filter them by text. setItems
 * keeps the full list in origs and shows a copy in items. The filter reads origs and publishes its
 * result back through setItemToDisplay. Each row's layout is chosen by the item's type when
 * getView runs.
 */
package com.calravel.pma.feature.main.view.ondemand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Program

class OnDemandListAdapter(context: Context) :

    BaseAdapter(),
    Filterable {
    private val items: MutableList<Any?> = ArrayList()
    private val origs: MutableList<Any?> = ArrayList()
    private val inflater: LayoutInflater
    private val filter: Filter = object : ProgramFilter() {
        override fun getOrigin(): List<*> {
            return origs
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults
        ) {
            setItemToDisplay(results.values as List<Any?>)
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    fun setItems(programs: List<Any?>) {
        origs.clear()
        origs.addAll(programs)
        setItemToDisplay(origs)
    }

    fun setItemToDisplay(programs: List<Any?>) {
        items.clear()
        items.addAll(programs)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return items[position]
    }

    /**
     * The position doubles as the id, so an item's id changes when filtering moves it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val res: View
        val obj = getItem(position)
        // Program items get a plain TextView row showing the title. Any other item, null included,
        // becomes a header showing its toString text.
        if (obj is Program) {
            res = inflater.inflate(R.layout.program_list_item, parent, false)
            (res as TextView).setText(obj.title)
        } else {
            res = inflater.inflate(R.layout.item_news_header, parent, false)
            (res.findViewById<View>(R.id.rowTitle) as TextView).setText(obj.toString())
        }
        return res
    }

    override fun getFilter(): Filter {
        return filter
    }
}
