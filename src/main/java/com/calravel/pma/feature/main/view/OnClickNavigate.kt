/*
 * Returns null for a null token; otherwise a listener that turns the token into a navigation
 * request and performs it on click.
 */
package com.calravel.pma.feature.main.view

import android.view.View
import com.calravel.pma.core.navigation.NavigationRequest
import com.calravel.pma.core.navigation.performNavigation

fun <T> onClickNavigate(token: T?, block: (T) -> NavigationRequest): View.OnClickListener? =
    token?.run {
        View.OnClickListener { view ->
            view.context.performNavigation(block(this))
        }
    }
