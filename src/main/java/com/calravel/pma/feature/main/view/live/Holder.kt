package com.calravel.pma.feature.main.view.live

import android.view.View
import com.calravel.commons.recyclerview.lifecycle.ui.ViewCollectionHolder
import com.calravel.pma.feature.main.pres.LiveItemViewType

/**
 * Collection view holder for view items on Live screen.
 */
open class Holder<T : LiveItemViewType<in D>, D : Any>(itemView: View) :
    ViewCollectionHolder<LiveItemViewType<in D>, D>(itemView)
