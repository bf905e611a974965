/*
 * Wires header logo taps to navigation: a click builds a NavigationUri from the configured path,
 * or from the default station group's live page, and passes it to navigate. The cross-activity
 * variant puts that same path into a JSON selectNavigation control inside a Bundle, finishes the
 * current activity and starts MainActivity with it.
 */
package com.calravel.pma.core.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calravel.R
import com.calravel.pma.StationService
import com.calravel.pma.feature.main.view.MainActivity

@Suppress("RedundantUnitReturnType")
object NavigationHelper {
    fun setupHeaderLogoNavigation(view: View?, navPathFromConfig: String?): Unit {
        view?.setOnClickListener {
            val context = it.context
            navigate(context, NavigationUri(context.headerLogoNavigationPath(navPathFromConfig)))
        }
    }

    // Falls back to the live page of the default station group when no path is configured.
    private fun Context.headerLogoNavigationPath(navPathFromConfig: String?): String =
        navPathFromConfig?.takeIf(String::isNotBlank)
            ?: ("/Live/" + with(StationService) { defaultStationGroupId })

    /**
     * The path comes from a string resource, so a blank resource value falls back to /Live/
     * followed by the default station group id.
     */
    fun Activity.performHeaderLogoCrossActivityNavigation() {
        val controls = """
            {
                "selectNavigation":"${headerLogoNavigationPath(getString(R.string.header_logo_onclick_navigation))}"
            }
            """.trimIndent()
        val bundle = Bundle().apply {
            putString("controls", controls)
        }
        val intent = Intent(this, MainActivity::class.java).putExtra(MainActivity.EXTRA_STARTER_DATA, bundle)
        finish()
        startActivity(intent)
    }
}
