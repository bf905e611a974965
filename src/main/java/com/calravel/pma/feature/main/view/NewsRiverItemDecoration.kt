package com.calravel.pma.feature.main.view

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * A line between the rows of a vertical news river list.
 */
fun Context.newsRiverItemDividerDecoration(): DividerItemDecoration =
    DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
