package com.calravel.pma.feature.main.view

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * A line between the rows of a vertical news river list.
 */
fun Context.newsRiverItemDividerDecoration(): RecyclerView.ItemDecoration =
    DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
