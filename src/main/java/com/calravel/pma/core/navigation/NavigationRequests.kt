/*
 * Holds the concrete request types and Java-friendly factories that return them typed as
 * NavigationRequest, so callers depend only on the interface.
 */
package com.calravel.pma.core.navigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.function.Supplier

object NavigationRequests {

    /**
     * Shows the fragment, made with the arguments, in the main container.
     */
    class ByFragmentClass(val fragmentClass: Class<out Fragment>, val args: Bundle?) : NavigationRequest

    class ByIntent(val intent: Intent) : NavigationRequest

    /**
     * The request is made only when it is navigated.
     */
    class Deferred(val supplier: Supplier<NavigationRequest?>) : NavigationRequest

    @JvmStatic
    @JvmOverloads
    fun fragment(fragmentClass: Class<out Fragment>, args: Bundle? = null): NavigationRequest =
        ByFragmentClass(fragmentClass, args)

    @JvmStatic
    fun intent(intent: Intent): NavigationRequest = ByIntent(intent)

    /**
     * The supplier may yield null, as its type allows.
     */
    @JvmStatic
    fun defer(supplier: Supplier<NavigationRequest?>): NavigationRequest = Deferred(supplier)
}
