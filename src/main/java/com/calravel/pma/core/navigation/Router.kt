/*
 * Sends each NavigationRequest to a NavigatorHolder built from request-class handlers; the
 * fragment overloads wrap classes in requests, and exit sends Command.Back.
 */
package com.calravel.pma.core.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

class Router(handlers: Map<Class<out NavigationRequest>, NavigationHandler<*>>) {

    internal val navigationHolder = NavigatorHolder(handlers)

    fun navigate(request: NavigationRequest) = navigationHolder.execute(request)

    fun navigate(fragmentClass: Class<out Fragment>) = navigate(NavigationRequests.fragment(fragmentClass))

    fun navigate(fragmentClass: Class<out Fragment>, args: Bundle) = navigate(
        NavigationRequests.fragment(fragmentClass, args)
    )

    fun exit() = navigate(Command.Back)

    /**
     * Commands are requests too, so Back passes through the same holder.
     */
    open class Command: NavigationRequest {
        object Back: Command()
    }
}
